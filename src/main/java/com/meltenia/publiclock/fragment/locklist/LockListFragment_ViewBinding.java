/*
 * Binds LockListFragment's three views and title string, and the click handler on the add layout,
 * from an inflated root view; unbind reverses this. The required-view helpers fail if an id is
 * missing or has the wrong type.
 */
package com.meltenia.publiclock.fragment.locklist;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class LockListFragment_ViewBinding implements Unbinder {
  private LockListFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View view7f0800a6;

  @UiThread
  public LockListFragment_ViewBinding(final LockListFragment target, View source) {
    this.target = target;

    View view;
    target.mNoLock = Utils.findRequiredViewAsType(source, R.id.no_lock_text, "field 'mNoLock'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lock_list_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_add_layout, "method 'onClick'");
    view7f0800a6 = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Context context = source.getContext();
    // Resolved once, at bind time, from the root view's context resources.
    target.title = context.getResources().getString(R.string.bottom_lock_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockListFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoLock = null;
    target.mRecyclerView = null;
    target.mTitle = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
  }
}
