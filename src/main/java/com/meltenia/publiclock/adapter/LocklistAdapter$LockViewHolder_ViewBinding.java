/*
 * Connects a lock list row's name, role and battery views to LocklistAdapter.LockViewHolder, and
 * clears them again on unbind. Each view is looked up by id with a presence and type check, the
 * battery view as a LockBatteryPowerSeekBar.
 */
package com.meltenia.publiclock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.view.LockBatteryPowerSeekBar;

public class LocklistAdapter$LockViewHolder_ViewBinding implements Unbinder {
  private LocklistAdapter.LockViewHolder target;

  @UiThread
  public LocklistAdapter$LockViewHolder_ViewBinding(LocklistAdapter.LockViewHolder target,
      View source) {
    this.target = target;

    target.lockName = Utils.findRequiredViewAsType(source, R.id.lock_list_name, "field 'lockName'", TextView.class);
    target.lockUser = Utils.findRequiredViewAsType(source, R.id.lock_list_user, "field 'lockUser'", TextView.class);
    target.batteryBar = Utils.findRequiredViewAsType(source, R.id.sb_lock_battery_power, "field 'batteryBar'", LockBatteryPowerSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocklistAdapter.LockViewHolder target = this.target;
    // Unbinding twice fails here, since the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockName = null;
    target.lockUser = null;
    target.batteryBar = null;
  }
}
