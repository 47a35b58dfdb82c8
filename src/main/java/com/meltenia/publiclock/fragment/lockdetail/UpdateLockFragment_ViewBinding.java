/*
 * Connects an UpdateLockFragment to its layout. The constructor finds each required view by id
 * inside source and assigns it to the matching fragment field. The back button and the start
 * button each get a debounced listener that forwards to target.onClick. It then reads the title
 * color, the back drawable and the title string from the view's context. unbind nulls every view
 * field and detaches both listeners. It must follow construction and may run only once, because a
 * second call throws IllegalStateException.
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
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class UpdateLockFragment_ViewBinding implements Unbinder {
  private UpdateLockFragment target;

  /**
   * Back button view, held so unbind can remove its click listener.
   */
  private View view7f0802a2;

  /**
   * Start button view, held for the same reason.
   */
  private View view7f0800fb;

  @UiThread
  public UpdateLockFragment_ViewBinding(final UpdateLockFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the layout lacks this id; the quoted text names the field and method that need
    // it.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    view7f0802a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBar'", RelativeLayout.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.lock_version, "field 'mVersion'", TextView.class);
    // Unlike the share screen, this clickable view is also stored in a field, so the fragment can
    // hide it and restyle it after a failed download.
    view = Utils.findRequiredView(source, R.id.start_update, "field 'mButton' and method 'onClick'");
    target.mButton = Utils.castView(view, R.id.start_update, "field 'mButton'", Button.class);
    view7f0800fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.update_layout, "field 'mLayout'", RelativeLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'mSeekBar'", SeekBar.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgress'", TextView.class);

    // Resource values are resolved against the view's context; unbind leaves them set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.updateLock = res.getString(R.string.update_lock);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateLockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns any second unbind into the IllegalStateException above.
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mTitleBar = null;
    target.mVersion = null;
    target.mButton = null;
    target.mLayout = null;
    target.mSeekBar = null;
    target.mProgress = null;

    // Removing the listeners releases the fragment reference that the anonymous classes hold.
    view7f0802a2.setOnClickListener(null);
    view7f0802a2 = null;
    view7f0800fb.setOnClickListener(null);
    view7f0800fb = null;
  }
}
