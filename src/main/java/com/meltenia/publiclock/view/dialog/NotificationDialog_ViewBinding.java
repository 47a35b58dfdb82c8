/*
 * Binds a NotificationDialog's title and tip labels by id. It attaches a debounced click listener
 * to the view with id i_know that calls the dialog's no-argument onClick, and loads the dialog's
 * width and height as pixel sizes from dimension resources. The i_know view is held only here, so
 * unbind can remove its listener after clearing the two label fields.
 */
package com.meltenia.publiclock.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class NotificationDialog_ViewBinding implements Unbinder {
  private NotificationDialog target;

  private View view2131296426;

  @UiThread
  public NotificationDialog_ViewBinding(NotificationDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationDialog_ViewBinding(final NotificationDialog target, View source) {
    this.target = target;

    View view;
    target.mTilte = Utils.findRequiredViewAsType(source, R.id.notification_title, "field 'mTilte'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.notification_tips, "field 'mTips'", TextView.class);
    // No dialog field receives this view; the lookup exists only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.i_know, "method 'onClick'");
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.width = res.getDimensionPixelSize(R.dimen.dp_300);
    target.height = res.getDimensionPixelSize(R.dimen.dp_200);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationDialog target = this.target;
    // A second unbind throws here, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTilte = null;
    target.mTips = null;

    view2131296426.setOnClickListener(null);
    view2131296426 = null;
  }
}
