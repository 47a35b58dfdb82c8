/*
 * Binds an AddUserFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's fields, routes clicks on the delete icon, back button and
 * name-edit view to the fragment's single onClick, and copies string arrays, strings, a color and
 * a drawable from resources. unbind may follow one construction only; it nulls the view fields and
 * detaches the three listeners kept here, so the views no longer reach the fragment.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.content.Context;
import android.content.res.Resources;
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

public class AddUserFragment_ViewBinding implements Unbinder {
  private AddUserFragment target;

  /**
   * The three clickable views are kept here because unbind needs them to remove listeners; the
   * name-edit view has no field on the fragment at all.
   */
  private View mDeleteView;

  private View mBackView;

  private View mUserNameEditView;

  @UiThread
  public AddUserFragment_ViewBinding(final AddUserFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    // findRequiredView throws if the id is absent, so a layout lacking any of these ids fails at
    // bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.title_bar_rightimg, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.title_bar_rightimg, "field 'mDelete'", ImageView.class);
    mDeleteView = view;
    // Every debounced listener forwards to the same onClick, which must switch on the view id to
    // tell the delete icon, back button and name-edit view apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.add_user_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.add_user_name, "field 'userName'", TextView.class);
    // Only a click handler is bound here; the fragment gets no reference to this view.
    view = Utils.findRequiredView(source, R.id.add_user_name_edit, "method 'onClick'");
    mUserNameEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // These resource values are copied into the fragment once, at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.unlockMode = res.getStringArray(R.array.unlock_mode);
    target.addMode = res.getStringArray(R.array.add_mode);
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.addUser = res.getString(R.string.add_lock_user);
    target.prevent_finger = res.getString(R.string.prevent_finger);
    target.prevent_pwd = res.getString(R.string.prevent_pwd);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUserFragment target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.mDelete = null;
    target.mBack = null;
    target.mRecyclerView = null;
    target.userName = null;

    // Resource fields set in the constructor are left in place; only views and listeners are
    // released.
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
    mUserNameEditView.setOnClickListener(null);
    mUserNameEditView = null;
  }
}
