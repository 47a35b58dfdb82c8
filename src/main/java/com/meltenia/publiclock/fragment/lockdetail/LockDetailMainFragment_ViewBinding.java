/*
 * Connects LockDetailMainFragment to its layout and resources. The constructor finds each required
 * view by id and stores it in the fragment. It routes the four clickable views to target.onClick
 * through DebouncingOnClickListener, which drops clicks that come in quick succession. It also
 * loads the two bitmaps, the colour, the back drawable and the title string. unbind undoes this:
 * it clears the view fields and detaches the listeners.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class LockDetailMainFragment_ViewBinding implements Unbinder {
  private LockDetailMainFragment target;

  /**
   * These fields keep the clickable views so that unbind can remove their listeners.
   */
  private View view2131296306;

  private View view2131296663;

  private View view2131296667;

  private View view2131296466;

  @UiThread
  public LockDetailMainFragment_ViewBinding(final LockDetailMainFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lock_detail_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mLockName = Utils.findRequiredViewAsType(source, R.id.lock_detail_name, "field 'mLockName'", TextView.class);
    // The add-user row is both stored in the addUser field and given a click listener.
    view = Utils.findRequiredView(source, R.id.add_lock_user, "field 'addUser' and method 'onClick'");
    target.addUser = Utils.castView(view, R.id.add_lock_user, "field 'addUser'", RelativeLayout.class);
    view2131296306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title_bar_rightimg, "field 'mImageView' and method 'onClick'");
    target.mImageView = Utils.castView(view, R.id.title_bar_rightimg, "field 'mImageView'", ImageView.class);
    view2131296667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The name-edit view only gets a click handler; no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.lock_detail_nameedit, "method 'onClick'");
    view2131296466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // Bitmaps are decoded from resources again on every binding.
    target.setNomal = BitmapFactory.decodeResource(res, R.mipmap.nav_icon_set_copy);
    target.setPre = BitmapFactory.decodeResource(res, R.mipmap.nav_icon_set_pre_copy);
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.lockDetail = res.getString(R.string.lock_detail);
  }

  /**
   * A second call throws because target is already null. target is cleared before the view fields,
   * and listeners are detached last.
   */
  @Override
  @CallSuper
  public void unbind() {
    LockDetailMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLockName = null;
    target.addUser = null;
    target.mBack = null;
    target.mTitle = null;
    target.mTitleBar = null;
    target.mImageView = null;

    view2131296306.setOnClickListener(null);
    view2131296306 = null;
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296667.setOnClickListener(null);
    view2131296667 = null;
    view2131296466.setOnClickListener(null);
    view2131296466 = null;
  }
}
