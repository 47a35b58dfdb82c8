/*
 * Connects an item row's views to the fields of LockSetAdater.ItemViewHolder and later releases
 * them. The constructor looks up five child views of the row by resource id, checking that each is
 * present and of the expected type, and assigns them to the holder. unbind then drops those
 * references and can run only once.
 */
package com.meltenia.publiclock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class LockSetAdater$ItemViewHolder_ViewBinding implements Unbinder {
  private LockSetAdater.ItemViewHolder target;

  @UiThread
  public LockSetAdater$ItemViewHolder_ViewBinding(LockSetAdater.ItemViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.set_item_title, "field 'mTitle'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.set_item_tips, "field 'mTips'", TextView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.set_item_switch, "field 'mSwitch'", Switch.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.set_item_img, "field 'mImageView'", ImageView.class);
    target.mItem = Utils.findRequiredViewAsType(source, R.id.set_item_layout, "field 'mItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSetAdater.ItemViewHolder target = this.target;
    // A second unbind finds the target already null and fails here, so each binding must be
    // unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTips = null;
    target.mSwitch = null;
    target.mImageView = null;
    target.mItem = null;
  }
}
