/*
 * Connects LockSetFragment's annotated fields to views and resources inside the given root view
 * and sends clicks on the back and delete buttons to the fragment's onClick. The constructor looks
 * up each required view, throwing if one is missing or of the wrong type, and keeps the two
 * clickable views so unbind() can detach their listeners. The title-bar color and back drawable
 * are read from the root view's context. unbind() clears the view fields and listeners and may run
 * only once.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class LockSetFragment_ViewBinding implements Unbinder {
  private LockSetFragment target;

  /**
   * Clickable views kept only so unbind() can remove their listeners.
   */
  private View view2131296663;

  private View view2131296384;

  @UiThread
  public LockSetFragment_ViewBinding(final LockSetFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    view2131296663 = view;
    // A debouncing listener ignores a second click arriving straight after the first, so one tap
    // gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lock_set_recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.delete_lock, "method 'onClick'");
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Context context = source.getContext();
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSetFragment target = this.target;
    // A second unbind() call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; blue and mBackBg keep their values.
    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.mRecyclerView = null;

    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
  }
}
