/*
 * Butter Knife view binding for the password-reset screen: the constructor looks up the title view
 * and wires three clickable views and one text field to the activity, and unbind undoes all of it.
 * Each looked-up view is kept in a field so unbind can detach exactly the listener it added.
 * Binding and unbinding run once per instance, in that order; a second unbind throws.
 */
package com.meltenia.publiclock.activity.loginapp.resetpwd;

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

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  /**
   * Held views, one per wired listener, kept only so unbind can clear them.
   */
  private View view2131296549;

  private View view2131296663;

  private View view2131296547;

  private View view2131296512;

  /**
   * The same watcher instance added in the constructor; removeTextChangedListener needs this
   * reference to remove it.
   */
  private TextWatcher view2131296512TextWatcher;

  @UiThread
  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    // Without an explicit root, views are searched in the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup: a missing or wrongly typed view makes Butter Knife throw at bind time.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reset_next_step, "method 'onClick'");
    view2131296549 = view;
    // The debouncing listener drops rapid repeat clicks; all three clickable views share the
    // activity's single onClick, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_forget_pwd, "method 'onClick'");
    view2131296547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.old_pwd_edit, "method 'afterTextChange'");
    view2131296512 = view;
    // Only afterTextChanged is forwarded; the other two callbacks are left empty.
    view2131296512TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131296512TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    view2131296549.setOnClickListener(null);
    view2131296549 = null;
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296547.setOnClickListener(null);
    view2131296547 = null;
    ((TextView) view2131296512).removeTextChangedListener(view2131296512TextWatcher);
    view2131296512TextWatcher = null;
    view2131296512 = null;
  }
}
