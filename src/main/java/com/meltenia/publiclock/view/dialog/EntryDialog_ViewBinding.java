/*
 * Binds EntryDialog's countdown label by id and loads its width and height from dimension
 * resources as pixels. unbind clears the label field and throws if the binding was already
 * cleared.
 */
package com.meltenia.publiclock.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class EntryDialog_ViewBinding implements Unbinder {
  private EntryDialog target;

  @UiThread
  public EntryDialog_ViewBinding(EntryDialog target) {
    // Looks up views under the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntryDialog_ViewBinding(EntryDialog target, View source) {
    this.target = target;

    // Throws if the layout lacks a TextView with this id.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'mTime'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.width = res.getDimensionPixelSize(R.dimen.dp_300);
    target.height = res.getDimensionPixelSize(R.dimen.dp_200);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntryDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTime = null;
  }
}
