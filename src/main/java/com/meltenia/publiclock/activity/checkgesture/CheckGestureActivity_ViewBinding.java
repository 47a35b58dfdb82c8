/*
 * Connects CheckGestureActivity's annotated fields and click handler to the views of its layout,
 * and undoes that on unbind. The constructor looks up each view by id, stores it in the activity
 * and attaches debouncing listeners that all forward to the activity's single onClick. unbind may
 * run only once; it clears those fields and listeners.
 */
package com.meltenia.publiclock.activity.checkgesture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.view.gesture.GestureLockViewGroup;

public class CheckGestureActivity_ViewBinding implements Unbinder {
  private CheckGestureActivity target;

  private View viewRenewLogin;

  private View viewForgetGesture;

  private View viewTitleBack;

  @UiThread
  public CheckGestureActivity_ViewBinding(CheckGestureActivity target) {
    // With no explicit root, views are looked up from the window's decor view, so the activity's
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckGestureActivity_ViewBinding(final CheckGestureActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw an exception naming the field when the id is missing from the
    // layout.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.check_gesture_title, "field 'titleBar'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    viewTitleBack = view;
    // The debouncing listener makes rapid repeated taps reach onClick once rather than opening
    // several screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTips = Utils.findRequiredViewAsType(source, R.id.old_gesture_tips, "field 'mTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.renew_login, "field 'mReLogin' and method 'onClick'");
    target.mReLogin = Utils.castView(view, R.id.renew_login, "field 'mReLogin'", TextView.class);
    viewRenewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLockViewGroup = Utils.findRequiredViewAsType(source, R.id.check_gesture_group, "field 'mLockViewGroup'", GestureLockViewGroup.class);
    // forget_gesture only gets a listener; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.forget_gesture, "method 'onClick'");
    viewForgetGesture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckGestureActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mTitle = null;
    target.mBack = null;
    target.mTips = null;
    target.mReLogin = null;
    target.mLockViewGroup = null;

    // The three click views are kept only so their listeners can be removed here.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewRenewLogin.setOnClickListener(null);
    viewRenewLogin = null;
    viewForgetGesture.setOnClickListener(null);
    viewForgetGesture = null;
  }
}
