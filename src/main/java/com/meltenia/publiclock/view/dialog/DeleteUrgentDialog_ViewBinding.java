/*
 * Binds a DeleteUrgentDialog's Cancel and OK buttons and tip text by id. It sends clicks on both
 * buttons to the dialog's onClick and loads the dialog's width and height from dimension resources
 * in pixels. The button views are also kept here so unbind can drop their click listeners after
 * clearing the dialog's fields. A binding is single-use: a second unbind throws.
 */
package com.meltenia.publiclock.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class DeleteUrgentDialog_ViewBinding implements Unbinder {
  private DeleteUrgentDialog target;

  private View view2131296383;

  private View view2131296385;

  @UiThread
  public DeleteUrgentDialog_ViewBinding(DeleteUrgentDialog target) {
    // The decor view of the dialog window is the search root for every id below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteUrgentDialog_ViewBinding(final DeleteUrgentDialog target, View source) {
    this.target = target;

    View view;
    // Each button is looked up once and then cast, because the same view receives both a field and
    // a click handler.
    view = Utils.findRequiredView(source, R.id.delete_cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.delete_cancel, "field 'cancel'", Button.class);
    view2131296383 = view;
    // Both buttons share one debounced path to onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.delete_ok, "field 'ok'", Button.class);
    view2131296385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mTips has no listener, so it needs no stored view for unbind.
    target.mTips = Utils.findRequiredViewAsType(source, R.id.dialog_tips, "field 'mTips'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.width = res.getDimensionPixelSize(R.dimen.dp_270);
    target.height = res.getDimensionPixelSize(R.dimen.dp_150);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteUrgentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.ok = null;
    target.mTips = null;

    view2131296383.setOnClickListener(null);
    view2131296383 = null;
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
  }
}
