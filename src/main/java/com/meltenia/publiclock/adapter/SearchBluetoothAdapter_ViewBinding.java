/*
 * Connects the adapter's mName field to the TextView with id search_lock_name found under the
 * given view, and clears that field again in unbind.
 */
package com.meltenia.publiclock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class SearchBluetoothAdapter_ViewBinding implements Unbinder {
  private SearchBluetoothAdapter target;

  @UiThread
  public SearchBluetoothAdapter_ViewBinding(SearchBluetoothAdapter target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.search_lock_name, "field 'mName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBluetoothAdapter target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
  }
}
