/*
 * Attaches an UrgentViewHolder's label, phone and item fields to the views with matching ids
 * inside its row view, and nulls them again on unbind. A view that is missing or of the wrong type
 * makes the constructor throw.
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

public class UrgentAdapter$UrgentViewHolder_ViewBinding implements Unbinder {
  private UrgentAdapter.UrgentViewHolder target;

  @UiThread
  public UrgentAdapter$UrgentViewHolder_ViewBinding(UrgentAdapter.UrgentViewHolder target,
      View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.urgent_label, "field 'label'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.urgent_phone, "field 'phone'", TextView.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.urgent_item, "field 'item'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UrgentAdapter.UrgentViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.phone = null;
    target.item = null;
  }
}
