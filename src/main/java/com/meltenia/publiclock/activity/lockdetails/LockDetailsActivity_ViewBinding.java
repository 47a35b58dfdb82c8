/*
 * Fills LockDetailsActivity's blue field from the title bar colour resource. The activity-only and
 * view constructors both reduce to the Context one, so the colour always comes from a Context.
 * unbind has nothing to release.
 */
package com.meltenia.publiclock.activity.lockdetails;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.meltenia.publicLock.R;

public class LockDetailsActivity_ViewBinding implements Unbinder {
  @UiThread
  public LockDetailsActivity_ViewBinding(LockDetailsActivity target) {
    this(target, target);
  }

  @Deprecated
  @UiThread
  public LockDetailsActivity_ViewBinding(LockDetailsActivity target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public LockDetailsActivity_ViewBinding(LockDetailsActivity target, Context context) {
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
