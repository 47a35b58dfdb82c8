/*
 * Connects a ChangeNameDialog to its layout. It looks up each required view by id and stores it in
 * the dialog's fields. Clicks on the text field and on both buttons go to onClick, and text edits
 * go to afterTextChanged. It also converts the two dimension resources to pixels for width and
 * height. The view fields held here let unbind detach every listener it attached, and unbind may
 * run only once per binding.
 */
package com.meltenia.publiclock.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class ChangeNameDialog_ViewBinding implements Unbinder {
  private ChangeNameDialog target;

  private View view2131296351;

  private TextWatcher view2131296350TextWatcher;

  private View view2131296350;

  private View view2131296349;

  @UiThread
  public ChangeNameDialog_ViewBinding(ChangeNameDialog target) {
    // Uses the dialog window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNameDialog_ViewBinding(final ChangeNameDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is absent from the layout, so a layout missing any of these
    // views fails at bind time rather than later.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.change_name_title, "field 'mTitle'", TextView.class);
    // The edit field carries three bindings (the field, a click handler and a text watcher), so it
    // is fetched once with a generic lookup and cast separately.
    view = Utils.findRequiredView(source, R.id.change_name_edit, "field 'mEditText', method 'onClick', and method 'afterTextChanged'");
    target.mEditText = Utils.castView(view, R.id.change_name_edit, "field 'mEditText'", EditText.class);
    view2131296350 = view;
    // The debouncing listener suppresses rapid repeated clicks and forwards the view to onClick,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only afterTextChanged forwards to the dialog; the other two callbacks are empty.
    view2131296350TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131296350TextWatcher);
    view = Utils.findRequiredView(source, R.id.change_name_ok, "field 'mOk' and method 'onClick'");
    target.mOk = Utils.castView(view, R.id.change_name_ok, "field 'mOk'", Button.class);
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_name_cancel, "field 'mCancel' and method 'onClick'");
    target.mCancel = Utils.castView(view, R.id.change_name_cancel, "field 'mCancel'", Button.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize turns the dimension into a whole number of pixels for the window size.
    target.width = res.getDimensionPixelSize(R.dimen.dp_300);
    target.height = res.getDimensionPixelSize(R.dimen.dp_200);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeNameDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mEditText = null;
    target.mOk = null;
    target.mCancel = null;

    view2131296350.setOnClickListener(null);
    ((TextView) view2131296350).removeTextChangedListener(view2131296350TextWatcher);
    view2131296350TextWatcher = null;
    view2131296350 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
  }
}
