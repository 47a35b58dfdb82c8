/*
 * Connects a SharelockFragment to its layout. The constructor finds each required view by id
 * inside source, stores it in the fragment's fields, and routes clicks on the back button and the
 * share button through debounced listeners to target.onClick. It also loads a color, a drawable
 * and a string from the view's context. unbind undoes the view part by nulling the view fields and
 * detaching both listeners. It may be called only once after construction; a second call throws
 * IllegalStateException.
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

public class SharelockFragment_ViewBinding implements Unbinder {
  private SharelockFragment target;

  /**
   * Back button view, kept only so unbind can detach its listener.
   */
  private View view7f0801f9;

  /**
   * Share button view, held for the same reason as the back button.
   */
  private View view7f0801f8;

  @UiThread
  public SharelockFragment_ViewBinding(final SharelockFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    // A missing id makes this throw, and the quoted description in the message names the field and
    // method that needed the view.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    view7f0801f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.qr_code_img, "field 'mImageView'", ImageView.class);
    // The share button has no field on the fragment; it is looked up only so a click listener can
    // be attached.
    view = Utils.findRequiredView(source, R.id.share_lock_btn, "method 'onClick'");
    view7f0801f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // These resource values are copied into plain fields, so unbind leaves them in place.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.shareLock = res.getString(R.string.share_lock);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharelockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the views are released, so a repeated unbind stops at the null
    // check with a clear message instead of a NullPointerException on the already-nulled view
    // fields.
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.mImageView = null;

    // Detaching each listener drops the fragment reference that the anonymous listener holds
    // through target.
    view7f0801f9.setOnClickListener(null);
    view7f0801f9 = null;
    view7f0801f8.setOnClickListener(null);
    view7f0801f8 = null;
  }
}
