/*
 * Connects a RegisterActivity to its layout. Each @BindView field is filled from the view with its
 * id, and the five clickable views route clicks to RegisterActivity.onClick through a debouncing
 * listener. The @BindString fields are read from resources. unbind reverses this once, nulling the
 * view fields and removing the listeners from the saved clickable views.
 */
package com.meltenia.publiclock.activity.loginapp.register;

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
import com.meltenia.publiclock.view.ClearEdittext;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already
   * cleared, and a second unbind throws.
   */
  private RegisterActivity target;

  /**
   * These fields keep the clickable views so unbind can remove their listeners: view2131296370
   * holds country_code, view2131296663 title_back, view2131296592 send_code_btn, view2131296499
   * next_stup_btn and view2131296421 have_account.
   */
  private View view2131296370;

  private View view2131296663;

  private View view2131296592;

  private View view2131296499;

  private View view2131296421;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binds against the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the layout lacks the id;
    // castView does the same when the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mRegisterBack' and method 'onClick'");
    target.mRegisterBack = Utils.castView(view, R.id.title_back, "field 'mRegisterBack'", Button.class);
    view2131296663 = view;
    // A DebouncingOnClickListener drops further clicks until the main thread has handled the
    // current one, so a double tap cannot, for example, send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.country_code, "field 'mCountryCode' and method 'onClick'");
    target.mCountryCode = Utils.castView(view, R.id.country_code, "field 'mCountryCode'", TextView.class);
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The edit boxes and the title have no click handling, so no view is saved for them.
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'mPhoneEdit'", ClearEdittext.class);
    target.mCodeEdit = Utils.findRequiredViewAsType(source, R.id.register_code_edit, "field 'mCodeEdit'", ClearEdittext.class);
    view = Utils.findRequiredView(source, R.id.send_code_btn, "field 'mSendBtn' and method 'onClick'");
    target.mSendBtn = Utils.castView(view, R.id.send_code_btn, "field 'mSendBtn'", Button.class);
    view2131296592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_stup_btn, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = Utils.castView(view, R.id.next_stup_btn, "field 'mNextBtn'", Button.class);
    view2131296499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.have_account, "field 'mHaveAccount' and method 'onClick'");
    target.mHaveAccount = Utils.castView(view, R.id.have_account, "field 'mHaveAccount'", TextView.class);
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitleTxt'", TextView.class);

    // The strings are read once here, from the resources of the source view's context at bind
    // time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.register = res.getString(R.string.register);
    target.verifyIdentidy = res.getString(R.string.verify_identidy);
    target.reset_pwd = res.getString(R.string.reset_pwd);
    target.sendcode = res.getString(R.string.send_register_code);
    target.resetPhone = res.getString(R.string.reset_phone);
    target.resetNow = res.getString(R.string.reset_now);
    target.resetGes = res.getString(R.string.reset_gesture);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the exception above is thrown on any later call.
    this.target = null;

    target.mRegisterBack = null;
    target.mCountryCode = null;
    target.mPhoneEdit = null;
    target.mCodeEdit = null;
    target.mSendBtn = null;
    target.mNextBtn = null;
    target.mHaveAccount = null;
    target.mTitleTxt = null;

    // Listeners are removed so the views no longer hold the activity through their click handlers.
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296592.setOnClickListener(null);
    view2131296592 = null;
    view2131296499.setOnClickListener(null);
    view2131296499 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
  }
}
