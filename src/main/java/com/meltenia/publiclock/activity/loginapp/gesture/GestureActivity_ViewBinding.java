/*
 * Connects GestureActivity's annotated fields to its layout: the back button, title, tips text and
 * gesture view group are looked up in the source view. The five prompt strings are read from
 * resources once, at bind time. Back clicks reach onClick through a debouncing listener. unbind
 * clears the view fields and the listener, and throws if it is called a second time.
 */
package com.meltenia.publiclock.activity.loginapp.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.view.gesture.GestureLockViewGroup;

public class GestureActivity_ViewBinding implements Unbinder {
  private GestureActivity target;

  private View view7f090197;

  @UiThread
  public GestureActivity_ViewBinding(GestureActivity target) {
    // Without an explicit root, lookup starts at the window's decor view, which must already hold
    // the inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GestureActivity_ViewBinding(final GestureActivity target, View source) {
    this.target = target;

    View view;
    // title_back is looked up once and serves both as the mGestureBack field and as the click
    // source passed to onClick.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mGestureBack' and method 'onClick'");
    target.mGestureBack = Utils.castView(view, R.id.title_back, "field 'mGestureBack'", Button.class);
    view7f090197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mGestureTxt = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mGestureTxt'", TextView.class);
    target.mGestureTips = Utils.findRequiredViewAsType(source, R.id.gesture_tips, "field 'mGestureTips'", TextView.class);
    target.mLockViewGroup = Utils.findRequiredViewAsType(source, R.id.gesture_view_group, "field 'mLockViewGroup'", GestureLockViewGroup.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.gesture_tips = res.getString(R.string.gesture_tips);
    target.gesture_again = res.getString(R.string.gesture_again);
    target.gesture_failed = res.getString(R.string.gesture_failed);
    target.gesture_title = res.getString(R.string.gesture_title);
    // unbind leaves these string fields alone, since they hold no view references.
    target.reset_gesture = res.getString(R.string.reset_gesture);
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGestureBack = null;
    target.mGestureTxt = null;
    target.mGestureTips = null;
    target.mLockViewGroup = null;

    view7f090197.setOnClickListener(null);
    view7f090197 = null;
  }
}
