/*
 * Butter Knife binding for the main activity: the constructor finds the bottom bar and resolves
 * the title color and app name into the activity's fields, and unbind releases the bar. Binding
 * must come before unbind, and unbinding twice throws.
 */
package com.meltenia.publiclock.activity.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaychan.library.BottomBarLayout;
import com.meltenia.publicLock.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Required view: if it is missing or not a BottomBarLayout, binding throws.
    target.mBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_item_layout, "field 'mBarLayout'", BottomBarLayout.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // Color and string are resolved once at bind time from the source view's context, so later
    // resource changes are not picked up.
    target.titleBarColor = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.app_name = res.getString(R.string.app_name);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarLayout = null;
  }
}
