/*
 * Connects a header row's title view to LockSetAdater.TitleViewHolder, resolves a colour into the
 * holder, and releases the view reference on unbind. The colour is read through the row's own
 * context, so it is in place before the holder's constructor goes on to apply it as the text
 * colour.
 */
package com.meltenia.publiclock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class LockSetAdater$TitleViewHolder_ViewBinding implements Unbinder {
  private LockSetAdater.TitleViewHolder target;

  @UiThread
  public LockSetAdater$TitleViewHolder_ViewBinding(LockSetAdater.TitleViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.search_lock_name, "field 'mTitle'", TextView.class);
    target.color = ContextCompat.getColor(source.getContext(), R.color.no_lock_color);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSetAdater.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view is cleared; the colour is a primitive int and keeps its value.
    target.mTitle = null;
  }
}
