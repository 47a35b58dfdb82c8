/*
 * Points AboutusAdapter's two text fields at one row's views and later clears them;
 * ButterKnife.bind(adapter, view) creates one of these per call.
 */
package com.meltenia.publiclock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class AboutusAdapter_ViewBinding implements Unbinder {
  private AboutusAdapter target;

  @UiThread
  public AboutusAdapter_ViewBinding(AboutusAdapter target, View source) {
    this.target = target;

    // Throws if the row lacks this ID or the view is not a TextView; the quoted string names the
    // field in that message.
    target.mLeftTxt = Utils.findRequiredViewAsType(source, R.id.item_about_txt_left, "field 'mLeftTxt'", TextView.class);
    target.mRightTxt = Utils.findRequiredViewAsType(source, R.id.item_about_txt_right, "field 'mRightTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutusAdapter target = this.target;
    // A second unbind fails here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftTxt = null;
    target.mRightTxt = null;
  }
}
