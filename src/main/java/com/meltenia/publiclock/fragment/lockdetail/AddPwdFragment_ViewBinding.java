/*
 * Connects an AddPwdFragment to its inflated layout. The constructor looks up each required view
 * by id, casts it and stores it in the fragment's fields. Clicks on the back button, title-bar
 * tips, password-name field and save button all go to the fragment's single onClick, and the name
 * field's afterTextChanged is forwarded too. It also copies colors, drawables, a string array and
 * a string from resources into the fragment. unbind clears the view fields and listeners, and
 * calling it a second time throws.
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

public class AddPwdFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks the binding as already cleared.
   */
  private AddPwdFragment target;

  /**
   * Views that carry listeners are kept here so unbind can still detach them after the fragment's
   * own view fields have been nulled.
   */
  private View titleBackView;

  private View titleBarTipsView;

  private View pwdNameView;

  /**
   * Held so the exact same instance can be passed to removeTextChangedListener, because a
   * different watcher object would not match and this one would stay attached.
   */
  private TextWatcher pwdNameTextWatcher;

  private View saveView;

  @UiThread
  public AddPwdFragment_ViewBinding(final AddPwdFragment target, View source) {
    this.target = target;

    View view;
    // findRequired* throws an exception naming the field when the id is absent from the layout, so
    // a layout missing any of these ids cannot be bound.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    titleBackView = view;
    // The debouncing listener drops rapid repeat clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar_tips, "field 'titleBarTips' and method 'onClick'");
    target.titleBarTips = Utils.castView(view, R.id.title_bar_tips, "field 'titleBarTips'", TextView.class);
    titleBarTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.add_pwd_edit, "field 'mEditText'", EditText.class);
    // This one EditText is both clickable and watched: taps go to onClick and finished edits go to
    // afterTextChanged.
    view = Utils.findRequiredView(source, R.id.add_pwd_name, "field 'mPwdName', method 'onClick', and method 'afterTextChanged'");
    target.mPwdName = Utils.castView(view, R.id.add_pwd_name, "field 'mPwdName'", EditText.class);
    pwdNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only afterTextChanged is forwarded to the fragment; the other two callbacks do nothing.
    pwdNameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(pwdNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.add_pwd_baocun, "field 'mButton' and method 'onClick'");
    target.mButton = Utils.castView(view, R.id.add_pwd_baocun, "field 'mButton'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Resource values are resolved with the layout's context and copied into plain fields once per
    // binding.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.titles = res.getStringArray(R.array.type_pwd);
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.textColor = ContextCompat.getColor(context, R.color.login_txt_color);
    target.mDelteBg = ContextCompat.getDrawable(context, R.drawable.delete_red_bg);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.save = res.getString(R.string.save);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPwdFragment target = this.target;
    // Guards against a double unbind: the first call clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the color, drawable and string fields copied in the
    // constructor stay on the fragment.
    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.titleBarTips = null;
    target.mEditText = null;
    target.mPwdName = null;
    target.mButton = null;

    // Detaching each listener removes the view's reference to the anonymous callback, which holds
    // the fragment.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleBarTipsView.setOnClickListener(null);
    titleBarTipsView = null;
    ((TextView) pwdNameView).removeTextChangedListener(pwdNameTextWatcher);
    pwdNameTextWatcher = null;
    pwdNameView.setOnClickListener(null);
    pwdNameView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
