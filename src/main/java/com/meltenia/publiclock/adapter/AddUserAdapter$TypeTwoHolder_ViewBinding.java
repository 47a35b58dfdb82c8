/*
 * Fills a TypeTwoHolder's label text and clickable row layout from an item_lock_user view, and
 * clears them on unbind.
 */
package com.meltenia.publiclock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class AddUserAdapter$TypeTwoHolder_ViewBinding implements Unbinder {
  private AddUserAdapter.TypeTwoHolder target;

  @UiThread
  public AddUserAdapter$TypeTwoHolder_ViewBinding(AddUserAdapter.TypeTwoHolder target, View source) {
    this.target = target;

    // Required lookups: a missing ID or a wrong view type throws, with the quoted field name in
    // the message.
    target.label = Utils.findRequiredViewAsType(source, R.id.lock_user_name, "field 'label'", TextView.class);
    target.mItem = Utils.findRequiredViewAsType(source, R.id.recycler_item, "field 'mItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUserAdapter.TypeTwoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a second unbind fails instead of running twice.
    this.target = null;

    target.label = null;
    target.mItem = null;
  }
}
