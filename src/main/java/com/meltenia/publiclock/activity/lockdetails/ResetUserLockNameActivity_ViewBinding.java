/*
 * Wires ResetUserLockNameActivity to its layout. It looks up the title view, gives the save and
 * back buttons debounced listeners that both call onClick, and attaches a watcher that passes the
 * name field's text to afterChanged. Each view and listener is kept in a field so that unbind can
 * detach exactly what the constructor attached. unbind may run only once after construction.
 */
package com.meltenia.publiclock.activity.lockdetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class ResetUserLockNameActivity_ViewBinding implements Unbinder {
  private ResetUserLockNameActivity target;

  private View view7f090158;

  private View view7f090197;

  private View view7f090157;

  private TextWatcher view7f090157TextWatcher;

  @UiThread
  public ResetUserLockNameActivity_ViewBinding(ResetUserLockNameActivity target) {
    // The activity form uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetUserLockNameActivity_ViewBinding(final ResetUserLockNameActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, naming the
    // field in the message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_name_save, "method 'onClick'");
    view7f090158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view7f090197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_name_edit, "method 'afterChanged'");
    view7f090157 = view;
    // Kept in a field so unbind can remove this same instance. Only afterTextChanged does
    // anything, passing the final text on.
    view7f090157TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view7f090157TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetUserLockNameActivity target = this.target;
    // The target is nulled just below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    view7f090158.setOnClickListener(null);
    view7f090158 = null;
    view7f090197.setOnClickListener(null);
    view7f090197 = null;
    ((TextView) view7f090157).removeTextChangedListener(view7f090157TextWatcher);
    view7f090157TextWatcher = null;
    view7f090157 = null;
  }
}
