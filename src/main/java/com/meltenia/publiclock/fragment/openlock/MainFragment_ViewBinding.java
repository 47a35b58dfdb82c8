/*
 * Binds a MainFragment to its layout. It stores the add-lock layout and the title add layout into
 * the fragment's fields. It makes the title add layout and the search button call the fragment's
 * onClick. The two listener views are kept in fields so unbind can detach them; unbind clears the
 * fragment's fields and may run only once.
 */
package com.meltenia.publiclock.fragment.openlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View view2131296662;

  private View view2131296483;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.mAddLayout = Utils.findRequiredViewAsType(source, R.id.main_add_lock, "field 'mAddLayout'", RelativeLayout.class);
    // This view is both the mTitleAdd field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.title_add_layout, "field 'mTitleAdd' and method 'onClick'");
    target.mTitleAdd = Utils.castView(view, R.id.title_add_layout, "field 'mTitleAdd'", RelativeLayout.class);
    view2131296662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // main_search_lock has no field in the fragment and serves only as a click source, yet it must
    // still exist in the layout.
    view = Utils.findRequiredView(source, R.id.main_search_lock, "method 'onClick'");
    view2131296483 = view;
    // Debounced like the other listener, so rapid repeat taps are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddLayout = null;
    target.mTitleAdd = null;

    // Detaching the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners.
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
    view2131296483.setOnClickListener(null);
    view2131296483 = null;
  }
}
