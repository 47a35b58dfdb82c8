/*
 * Binds RegisterPwdFragment's two password inputs, its next button and the complete string, and
 * routes debounced button clicks to onClick. unbind nulls those fields and removes the listener,
 * and throws if it is called twice.
 */
package com.meltenia.publiclock.fragment.login;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.view.ClearEdittext;

public class RegisterPwdFragment_ViewBinding implements Unbinder {
  private RegisterPwdFragment target;

  /**
   * Kept so unbind can detach the click listener from the same button.
   */
  private View view7f080103;

  @UiThread
  public RegisterPwdFragment_ViewBinding(final RegisterPwdFragment target, View source) {
    this.target = target;

    View view;
    target.mInputPwd = Utils.findRequiredViewAsType(source, R.id.input_pwd, "field 'mInputPwd'", ClearEdittext.class);
    target.mInputAgain = Utils.findRequiredViewAsType(source, R.id.input_pwd_again, "field 'mInputAgain'", ClearEdittext.class);
    // One lookup serves both the mNextBtn field and the click handler; castView then checks that
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.pwd_next_stup_btn, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = Utils.castView(view, R.id.pwd_next_stup_btn, "field 'mNextBtn'", Button.class);
    view7f080103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Context context = source.getContext();
    // Filled at bind time from the root view's resources.
    target.complete = context.getResources().getString(R.string.complete);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterPwdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputPwd = null;
    target.mInputAgain = null;
    target.mNextBtn = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    view7f080103.setOnClickListener(null);
    view7f080103 = null;
  }
}
