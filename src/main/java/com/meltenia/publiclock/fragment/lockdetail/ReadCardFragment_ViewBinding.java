/*
 * Connects a ReadCardFragment to its inflated layout. The constructor looks up the title bar,
 * title, tips text and two buttons by id, sends both buttons' clicks to the fragment's onClick,
 * and reads a color, a drawable and four strings from the layout's context into the fragment. The
 * two clickable views are also kept here so unbind can detach their listeners later. unbind nulls
 * the view fields and may run only once, and it leaves the resource fields in place.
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

public class ReadCardFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value is how a second unbind call is detected.
   */
  private ReadCardFragment target;

  /**
   * Held only so unbind can remove this button's click listener.
   */
  private View view2131296663;

  private View view2131296633;

  @UiThread
  public ReadCardFragment_ViewBinding(final ReadCardFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is of another class; the quoted text only names the
    // field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    view2131296663 = view;
    // The debouncing listener ignores a second tap that arrives before the first is handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTips = Utils.findRequiredViewAsType(source, R.id.add_card_finger_tips, "field 'mTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_read, "field 'mStart' and method 'onClick'");
    target.mStart = Utils.castView(view, R.id.start_read, "field 'mStart'", Button.class);
    view2131296633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Resources come from the layout's own context, so they follow its theme and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.readCard = res.getString(R.string.read_card);
    target.addFinger = res.getString(R.string.add_finger);
    target.readCardTips = res.getString(R.string.read_card_step);
    target.addFingerTips = res.getString(R.string.add_finger_step);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadCardFragment target = this.target;
    // Only the first call gets past this check, because the target is cleared right after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.mTips = null;
    target.mStart = null;

    // Removing the listeners drops the anonymous classes' reference to the fragment before the
    // views are released.
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296633.setOnClickListener(null);
    view2131296633 = null;
  }
}
