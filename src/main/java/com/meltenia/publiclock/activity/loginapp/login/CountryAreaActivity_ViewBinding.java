/*
 * Binds CountryAreaActivity's four view fields, and its back button's click, to views found under
 * a source root. The one-argument constructor uses the window's decor view as that root. Every
 * lookup is required, so a missing view or a wrong type fails while the object is being built.
 * unbind clears the fields and the listener, and throws if it is called again.
 */
package com.meltenia.publiclock.activity.loginapp.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.view.SideBar;

public class CountryAreaActivity_ViewBinding implements Unbinder {
  private CountryAreaActivity target;

  /**
   * Holds the back button so unbind can detach its listener.
   */
  private View view2131296663;

  @UiThread
  public CountryAreaActivity_ViewBinding(CountryAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountryAreaActivity_ViewBinding(final CountryAreaActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup checks both that the view exists and that it has the field's type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.country_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.country_sidebar, "field 'mSideBar'", SideBar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    target.mLetter = Utils.findRequiredViewAsType(source, R.id.select_letter, "field 'mLetter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view2131296663 = view;
    // The debouncing listener drops rapid repeat taps before calling target.onClick(), which
    // finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryAreaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind call throws instead of touching fields that are
    // already null.
    this.target = null;

    target.mRecyclerView = null;
    target.mSideBar = null;
    target.mTitle = null;
    target.mLetter = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
  }
}
