/*
 * Connects a SetNameFragment to its layout. The constructor finds the title bar, title, back
 * button and edit box, sends taps on the back and save buttons to the fragment's onClick, and
 * reads a color, a drawable and one string from the layout's context. unbind clears the view
 * fields and both listeners, and a second call throws.
 */
package com.meltenia.publiclock.fragment.lockdetail;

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

public class SetNameFragment_ViewBinding implements Unbinder {
  private SetNameFragment target;

  private View view2131296663;

  /**
   * The save button has no fragment field, so this reference is the only way unbind can reach it
   * to remove its listener.
   */
  private View view2131296600;

  @UiThread
  public SetNameFragment_ViewBinding(final SetNameFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    view2131296663 = view;
    // Debounced, so a quick double tap on back calls onClick, and with it popFragment, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClearEdittext = Utils.findRequiredViewAsType(source, R.id.set_name_edit, "field 'mClearEdittext'", ClearEdittext.class);
    view = Utils.findRequiredView(source, R.id.set_name_save, "method 'onClick'");
    view2131296600 = view;
    // For save, debouncing keeps a double tap from sending the Bluetooth rename or the server
    // request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // These values are read once at bind time, and unbind leaves them set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.setName = res.getString(R.string.set_name);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNameFragment target = this.target;
    // The target is nulled right after this check, so only the first unbind call gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.mClearEdittext = null;

    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
  }
}
