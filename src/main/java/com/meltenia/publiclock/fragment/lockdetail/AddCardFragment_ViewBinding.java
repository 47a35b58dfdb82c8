/*
 * Connects an AddCardFragment to its inflated layout. The constructor finds each required view by
 * id and stores it in the fragment's fields. It routes clicks on the back, save, next and name
 * views to the fragment's onClick, forwards finished edits of the name field to its
 * afterTextChanged, and loads three colors and two drawables from resources. The views that got
 * listeners are also kept here so unbind can detach them. unbind may run only once, and after it
 * the binding holds no view references.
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

public class AddCardFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private AddCardFragment target;

  /**
   * Views that received listeners, kept only so unbind can clear those listeners again.
   */
  private View titleBackView;

  private View titleSaveView;

  private View nextView;

  private View nameView;

  /**
   * Kept so that exactly this watcher instance can be removed from the name field during unbind.
   */
  private TextWatcher nameTextWatcher;

  @UiThread
  public AddCardFragment_ViewBinding(final AddCardFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, naming the field in the message, when the id is missing from the
    // layout or the view has another type. The layout and the fragment's fields must therefore
    // stay in step.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    titleBackView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar_tips, "field 'mSave' and method 'onClick'");
    target.mSave = Utils.castView(view, R.id.title_bar_tips, "field 'mSave'", TextView.class);
    titleSaveView = view;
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
    // The name field gets both a click listener and a text watcher. Only afterTextChanged does any
    // work; the other two watcher callbacks are empty.
    view = Utils.findRequiredView(source, R.id.add_urgent_name, "field 'mName', method 'onClick', and method 'afterTextChanged'");
    target.mName = Utils.castView(view, R.id.add_urgent_name, "field 'mName'", EditText.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    nameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.add_urgent_phone, "field 'mPhone'", TextView.class);
    target.mPhoneTips = Utils.findRequiredViewAsType(source, R.id.add_urgent_phone_tips, "field 'mPhoneTips'", TextView.class);

    // Colors and drawables are resolved through the context of the source view, not through the
    // fragment.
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
    AddCardFragment target = this.target;
    // Clearing target first makes any second call fail here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.mSave = null;
    target.mNext = null;
    target.mName = null;
    target.mPhone = null;
    target.mPhoneTips = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the unbound fragment.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleSaveView.setOnClickListener(null);
    titleSaveView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    nameView.setOnClickListener(null);
    ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameView = null;
  }
}
