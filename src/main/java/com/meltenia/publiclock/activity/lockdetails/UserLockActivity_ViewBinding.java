/*
 * Connects UserLockActivity's fields and clicks to its view tree. Views are found by id, and the
 * back button, the name edit icon and the cancel_accred view all send clicks to the activity's
 * single onClick through debounced listeners. A colour, a drawable and a string are also loaded
 * from resources. unbind detaches those listeners and clears the view fields, and a second call
 * throws.
 */
package com.meltenia.publiclock.activity.lockdetails;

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

public class UserLockActivity_ViewBinding implements Unbinder {
  private UserLockActivity target;

  private View view7f090197;

  private View view7f0901c5;

  private View view7f090056;

  @UiThread
  public UserLockActivity_ViewBinding(UserLockActivity target) {
    // The activity form searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLockActivity_ViewBinding(final UserLockActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    // The view is found once for both the listener and the field. castView throws if it is not a
    // Button.
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    view7f090197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBar'", RelativeLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.user_lock_name, "field 'mName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_lockname_edit, "field 'mSetName' and method 'onClick'");
    // Same pattern as the back button, but the field must be an ImageView.
    target.mSetName = Utils.castView(view, R.id.user_lockname_edit, "field 'mSetName'", ImageView.class);
    view7f0901c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view only gets a click listener and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.cancel_accred, "method 'onClick'");
    view7f090056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The resources are resolved through the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.lockDetail = res.getString(R.string.lock_detail);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLockActivity target = this.target;
    // This guard makes a repeated unbind fail instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mTitleBar = null;
    target.mName = null;
    target.mSetName = null;

    view7f090197.setOnClickListener(null);
    view7f090197 = null;
    view7f0901c5.setOnClickListener(null);
    view7f0901c5 = null;
    view7f090056.setOnClickListener(null);
    view7f090056 = null;
  }
}
