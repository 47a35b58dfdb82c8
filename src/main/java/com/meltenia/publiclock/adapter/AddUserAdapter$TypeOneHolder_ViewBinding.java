/*
 * Fills a TypeOneHolder's three header-row view fields from its item view and can clear them
 * again; unbind may be called once.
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

public class AddUserAdapter$TypeOneHolder_ViewBinding implements Unbinder {
  private AddUserAdapter.TypeOneHolder target;

  @UiThread
  public AddUserAdapter$TypeOneHolder_ViewBinding(AddUserAdapter.TypeOneHolder target, View source) {
    this.target = target;

    target.nulockMode = Utils.findRequiredViewAsType(source, R.id.unlock_mode, "field 'nulockMode'", TextView.class);
    target.addModeText = Utils.findRequiredViewAsType(source, R.id.add_mode_text, "field 'addModeText'", TextView.class);
    target.addModelayout = Utils.findRequiredViewAsType(source, R.id.add_lock_mode, "field 'addModelayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUserAdapter.TypeOneHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a repeated call hit the exception above.
    this.target = null;

    target.nulockMode = null;
    target.addModeText = null;
    target.addModelayout = null;
  }
}
