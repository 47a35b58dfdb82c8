/*
 * Connects an AddUrgentFragment to its layout. The constructor finds and stores the title bar,
 * title, back and next buttons, and name and phone fields, and sends both buttons' clicks to the
 * fragment's onClick. Each field's afterTextChanged is routed to afternameChanged or
 * afterphoneChanged. It then copies three colors and two drawables from resources into the
 * fragment. unbind clears the view fields, removes every listener it added, and throws if called
 * again.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.content.Context;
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

public class AddUrgentFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which also serves as the already-cleared flag.
   */
  private AddUrgentFragment target;

  private View titleBackView;

  private View nextView;

  private View nameView;

  /**
   * Each watcher is stored so unbind can remove that exact instance; a new object would not match.
   */
  private TextWatcher nameTextWatcher;

  private View phoneView;

  private TextWatcher phoneTextWatcher;

  @UiThread
  public AddUrgentFragment_ViewBinding(final AddUrgentFragment target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequired* throw an exception naming the field, so the layout must
    // contain all six ids.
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
    view = Utils.findRequiredView(source, R.id.add_urgent_next, "field 'mNext' and method 'onClick'");
    target.mNext = Utils.castView(view, R.id.add_urgent_next, "field 'mNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two fields get text watchers only, with no click listener. The watchers fire on
    // programmatic setText too, so the fragment's copies follow every text change.
    view = Utils.findRequiredView(source, R.id.add_urgent_name, "field 'mName' and method 'afternameChanged'");
    target.mName = Utils.castView(view, R.id.add_urgent_name, "field 'mName'", EditText.class);
    nameView = view;
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afternameChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    view = Utils.findRequiredView(source, R.id.add_urgent_phone, "field 'mPhone' and method 'afterphoneChanged'");
    target.mPhone = Utils.castView(view, R.id.add_urgent_phone, "field 'mPhone'", EditText.class);
    phoneView = view;
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterphoneChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    // Resource fields are set once per binding, and unbind leaves them in place.
    Context context = source.getContext();
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.hintColor = ContextCompat.getColor(context, R.color.d8d8d8);
    target.textColor = ContextCompat.getColor(context, R.color.login_txt_color);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.mDelteBg = ContextCompat.getDrawable(context, R.drawable.delete_red_bg);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUrgentFragment target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.mNext = null;
    target.mName = null;
    target.mPhone = null;

    // Detaching the listeners removes the views' references to the callbacks, each of which holds
    // the fragment.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;
  }
}
