/*
 * Binds the add-fingerprint screen's views and resources into the fields of an AddFingerFragment.
 * The constructor looks up each required view, routes clicks on the back, next, tips and name
 * views to the target's onClick through debouncing listeners, and forwards edits of the name field
 * to the target's afterTextChanged. It also loads a string array, colors, drawables and a string
 * from the source view's context. unbind must follow the constructor: it clears the target's view
 * fields, detaches every listener it added and refuses a second call.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class AddFingerFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as already cleared.
   */
  private AddFingerFragment target;

  /**
   * The views with listeners are kept here so unbind can detach them after the target's own fields
   * have been nulled.
   */
  private View mBackView;

  private View mNextView;

  private View mTitleTipsView;

  private View mNameView;

  /**
   * Kept so that unbind removes the same watcher instance that was added.
   */
  private TextWatcher mNameTextWatcher;

  /**
   * Each findRequired call throws if the id is missing or the view has the wrong type; the quoted
   * text names the field in that error.
   */
  @UiThread
  public AddFingerFragment_ViewBinding(final AddFingerFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    // The view is first found untyped and then cast, because the same reference also receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    mBackView = view;
    // The debouncing listener drops a rapid repeat click, so onClick is not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_urgent_next, "field 'mNext' and method 'onClick'");
    target.mNext = Utils.castView(view, R.id.add_urgent_next, "field 'mNext'", Button.class);
    mNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar_tips, "field 'mTitleTips' and method 'onClick'");
    target.mTitleTips = Utils.castView(view, R.id.title_bar_tips, "field 'mTitleTips'", TextView.class);
    mTitleTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The name field gets both a click listener and a text watcher, so both must be removed in
    // unbind.
    view = Utils.findRequiredView(source, R.id.add_urgent_name, "field 'mName', method 'onClick', and method 'afterTextChanged'");
    target.mName = Utils.castView(view, R.id.add_urgent_name, "field 'mName'", EditText.class);
    mNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only afterTextChanged is forwarded; the other two callbacks are left empty.
    mNameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(mNameTextWatcher);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.add_urgent_phone, "field 'mPhone'", TextView.class);
    target.mPhoneTips = Utils.findRequiredViewAsType(source, R.id.add_urgent_phone_tips, "field 'mPhoneTips'", TextView.class);
    // Resources are read once at bind time, using the context of the view being bound.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.addFinger = res.getStringArray(R.array.type_finger);
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.hintColor = ContextCompat.getColor(context, R.color.d8d8d8);
    target.textColor = ContextCompat.getColor(context, R.color.login_txt_color);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.mDelteBg = ContextCompat.getDrawable(context, R.drawable.delete_red_bg);
    target.prevent = res.getString(R.string.prevent_finger);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFingerFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.mNext = null;
    target.mTitleTips = null;
    target.mName = null;
    target.mPhone = null;
    target.mPhoneTips = null;

    // Detaching the listeners lets the views stop referencing the target through the anonymous
    // classes.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mNextView.setOnClickListener(null);
    mNextView = null;
    mTitleTipsView.setOnClickListener(null);
    mTitleTipsView = null;
    mNameView.setOnClickListener(null);
    ((TextView) mNameView).removeTextChangedListener(mNameTextWatcher);
    mNameTextWatcher = null;
    mNameView = null;
  }
}
