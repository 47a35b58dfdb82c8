/*
 * Binds LoginActivity's seven view fields to views under a source root. Clicks on four of them
 * (country code, login, register and forgot password) go to the single target.onClick(View) with
 * the clicked view, and onClick switches on its id. The one-argument constructor uses the window's
 * decor view as the root. Every lookup is required, so a missing view or a wrong type fails while
 * the object is being built. unbind clears every field, removes the four listeners and throws if
 * it is called a second time.
 */
package com.meltenia.publiclock.activity.loginapp.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.view.ClearEdittext;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The four click targets are held so unbind can detach their listeners.
   */
  private View view2131296370;

  private View view2131296475;

  private View view2131296542;

  private View view2131296414;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and then used for both the typed field and the listener.
    view = Utils.findRequiredView(source, R.id.country_code, "field 'mCountryCode' and method 'onClick'");
    target.mCountryCode = Utils.castView(view, R.id.country_code, "field 'mCountryCode'", TextView.class);
    view2131296370 = view;
    // p0 is the clicked view, which onClick needs to switch on getId. The debouncing listener
    // drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "field 'mRegister' and method 'onClick'");
    target.mRegister = Utils.castView(view, R.id.register, "field 'mRegister'", TextView.class);
    view2131296542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_pwd, "field 'mForgetpwd' and method 'onClick'");
    target.mForgetpwd = Utils.castView(view, R.id.forget_pwd, "field 'mForgetpwd'", TextView.class);
    view2131296414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views get field bindings only, with no click handler.
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'mPhoneEdit'", ClearEdittext.class);
    target.mPwdEdit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'mPwdEdit'", ClearEdittext.class);
    target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'mLoginLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind call throws instead of touching fields that are
    // already null.
    this.target = null;

    target.mCountryCode = null;
    target.mLoginBtn = null;
    target.mRegister = null;
    target.mForgetpwd = null;
    target.mPhoneEdit = null;
    target.mPwdEdit = null;
    target.mLoginLayout = null;

    // Removing each listener drops the captured reference to the activity held by its anonymous
    // class.
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
    view2131296542.setOnClickListener(null);
    view2131296542 = null;
    view2131296414.setOnClickListener(null);
    view2131296414 = null;
  }
}
