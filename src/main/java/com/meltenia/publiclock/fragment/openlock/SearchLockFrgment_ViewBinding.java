/*
 * Binds SearchLockFrgment to its layout for ButterKnife. The constructor fills the fragment's view
 * fields and routes clicks on the back button and on the refresh tip to its single onClick(View).
 * It also loads the fragment's colour, drawable and strings. unbind() nulls the view fields and
 * detaches both click listeners, and a second call throws.
 */
package com.meltenia.publiclock.fragment.openlock;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class SearchLockFrgment_ViewBinding implements Unbinder {
  private SearchLockFrgment target;

  /**
   * The two clickable views are kept so that unbind() can clear their listeners.
   */
  private View titleBackViewRef;
  private View titleBarTipsViewRef;

  @UiThread
  public SearchLockFrgment_ViewBinding(final SearchLockFrgment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_lock_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBar'", RelativeLayout.class);
    // One lookup serves both the field and the click wiring. castView throws if the view is not a
    // Button.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    titleBackViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onClick can tell the two views apart by id.
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.title_bar_tips, "field 'mTitleBarTips' and method 'onClick'");
    target.mTitleBarTips = Utils.castView(view, R.id.title_bar_tips, "field 'mTitleBarTips'", TextView.class);
    titleBarTipsViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchTips = Utils.findRequiredViewAsType(source, R.id.search_tips, "field 'mSearchTips'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the colour on older platform versions as well.
    target.titleBarColor = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.backBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.title = res.getString(R.string.search_lock);
    target.refresh = res.getString(R.string.refresh);
    target.setlockName = res.getString(R.string.set_lock_name);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLockFrgment target = this.target;
    // A null target means unbind() already ran, so a repeated call fails here instead of touching
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleBar = null;
    target.mBack = null;
    target.mTitle = null;
    target.mProgressBar = null;
    target.mTitleBarTips = null;
    target.mSearchTips = null;

    // Each listener is set to null so that the views stop holding listeners that capture target.
    titleBackViewRef.setOnClickListener(null);
    titleBackViewRef = null;
    titleBarTipsViewRef.setOnClickListener(null);
    titleBarTipsViewRef = null;
  }
}
