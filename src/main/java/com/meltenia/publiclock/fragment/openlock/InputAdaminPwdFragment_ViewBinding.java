/*
 * Binds an InputAdaminPwdFragment to its inflated layout. The constructor looks up the title bar,
 * title, edit text and back button and stores them in the fragment's fields. It wires the back
 * button and the next button to the fragment's onClick. It also reads two colors, a drawable and a
 * title string into fields. unbind undoes the view half of this and may run only once per binding.
 */
package com.meltenia.publiclock.fragment.openlock;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.view.ClearEdittext;

public class InputAdaminPwdFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null here marks the binding as cleared.
   */
  private InputAdaminPwdFragment target;

  /**
   * Kept so unbind can detach the back button's listener later.
   */
  private View view2131296663;

  private View view2131296433;

  @UiThread
  public InputAdaminPwdFragment_ViewBinding(final InputAdaminPwdFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // mismatch shows up at bind time rather than as a later null field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBar'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.input_adamin_edit, "field 'mEditText'", ClearEdittext.class);
    // The back button is both stored in mBack and made clickable, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    view2131296663 = view;
    // Both buttons forward the clicked view to the same onClick, and the debouncing listener drops
    // rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_adamin_pwd_next, "method 'onClick'");
    view2131296433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Resource values are resolved once from the layout's context and copied into the fragment.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.titleColor = ContextCompat.getColor(context, R.color.color_white);
    target.titleBarColor = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.backBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.title = res.getString(R.string.verify_identidy);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputAdaminPwdFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTitle = null;
    target.mEditText = null;
    target.mBack = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that capture the fragment.
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
  }
}
