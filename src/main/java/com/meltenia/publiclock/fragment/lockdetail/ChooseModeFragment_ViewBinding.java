/*
 * Binds a ChooseModeFragment to its layout. The constructor finds the title bar, title, back
 * button and both option rows by id, routes clicks on the back button, the next button and the two
 * option icons to the fragment's onClick, groups the option texts and icons into two-element
 * arrays, and copies string arrays, strings, a color and a drawable from resources. unbind
 * releases the views and detaches the four listeners, and may run only once per binding.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class ChooseModeFragment_ViewBinding implements Unbinder {
  private ChooseModeFragment target;

  /**
   * Kept so unbind can remove the listeners; choose_next has no fragment field, so the reference
   * here is the only one to it.
   */
  private View mTitleBackView;

  private View mChooseNextView;

  private View mTypeOneImgView;

  private View mTypeTwoImgView;

  @UiThread
  public ChooseModeFragment_ViewBinding(final ChooseModeFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    mTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Found only so a click handler can be attached.
    view = Utils.findRequiredView(source, R.id.choose_next, "method 'onClick'");
    mChooseNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same icon view is a click source here and also an element of mImageViews below, so the
    // view that is clicked is the one whose image the fragment then changes.
    view = Utils.findRequiredView(source, R.id.type_one_img, "method 'onClick'");
    mTypeOneImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_two_img, "method 'onClick'");
    mTypeTwoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Array order follows the listed ids, so index 0 is the first (normal) option and index 1 the
    // second; the fragment relies on this when it fills texts and icons.
    target.mTextViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.type_one, "field 'mTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_two, "field 'mTextViews'", TextView.class));
    target.mImageViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.type_one_img, "field 'mImageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_two_img, "field 'mImageViews'", ImageView.class));

    // Resource values are read once, here, and copied into the fragment.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.type_pwd = res.getStringArray(R.array.type_pwd);
    target.type_finger = res.getStringArray(R.array.type_finger);
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.pwdType = res.getString(R.string.password_type);
    target.fingerType = res.getString(R.string.finger_type);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseModeFragment target = this.target;
    // Calling unbind a second time throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.mTextViews = null;
    target.mImageViews = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    mTitleBackView.setOnClickListener(null);
    mTitleBackView = null;
    mChooseNextView.setOnClickListener(null);
    mChooseNextView = null;
    mTypeOneImgView.setOnClickListener(null);
    mTypeOneImgView = null;
    mTypeTwoImgView.setOnClickListener(null);
    mTypeTwoImgView = null;
  }
}
