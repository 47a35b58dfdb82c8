/*
 * Connects MessageCenterAdapter's mTextView to the text_message_head view inside a given row view,
 * and clears it again on unbind.
 */
package com.meltenia.publiclock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class MessageCenterAdapter_ViewBinding implements Unbinder {
  private MessageCenterAdapter target;

  @UiThread
  public MessageCenterAdapter_ViewBinding(MessageCenterAdapter target, View source) {
    this.target = target;

    // Throws if the source view has no TextView with this id.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_message_head, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCenterAdapter target = this.target;
    // Each binding can be undone once; a second unbind throws because target was cleared by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
