/*
 * Wires SnappwdActivity's annotated fields and its onClick handler to the inflated layout, and can
 * undo that wiring. The constructor fills eleven view fields and routes seven clickable views
 * through debouncing listeners to onClick, keeping those seven in fields. It then loads a color, a
 * drawable and five strings from the source view's context. unbind may be called only once, and
 * afterwards the activity's view fields are null.
 */
package com.meltenia.publiclock.activity.snappwd;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class SnappwdActivity_ViewBinding implements Unbinder {
  private SnappwdActivity target;

  private View view2131296663;

  private View view2131296625;

  private View view2131296416;

  private View view2131296605;

  private View view2131296608;

  private View view2131296606;

  private View view2131296601;

  @UiThread
  public SnappwdActivity_ViewBinding(SnappwdActivity target) {
    // Searches from the window's decor view, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SnappwdActivity_ViewBinding(final SnappwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBarLayout'", RelativeLayout.class);
    // A view that is both a field and a click target is looked up once, cast into the field and
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    view2131296663 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.snap_pwd_usetime, "field 'useTime' and method 'onClick'");
    target.useTime = Utils.castView(view, R.id.snap_pwd_usetime, "field 'useTime'", TextView.class);
    view2131296625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.snap_pwd_edit, "field 'mEditText'", EditText.class);
    target.snapLayout = Utils.findRequiredViewAsType(source, R.id.snap_layout, "field 'snapLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.generate_snappwd, "field 'generateBtn' and method 'onClick'");
    target.generateBtn = Utils.castView(view, R.id.generate_snappwd, "field 'generateBtn'", Button.class);
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.time_layout = Utils.findRequiredViewAsType(source, R.id.snap_pwd_time, "field 'time_layout'", RelativeLayout.class);
    target.canUse_layout = Utils.findRequiredViewAsType(source, R.id.canuse_layout, "field 'canUse_layout'", RelativeLayout.class);
    target.canUse = Utils.findRequiredViewAsType(source, R.id.canuse_text, "field 'canUse'", TextView.class);
    // The share views have no field; they are kept here only so unbind can clear their listeners.
    view = Utils.findRequiredView(source, R.id.share_msg, "method 'onClick'");
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weixin, "method 'onClick'");
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "method 'onClick'");
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_copy, "method 'onClick'");
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Resources come from the source view's context, which the one-argument constructor takes from
    // the activity's window.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat picks the resource call that suits the running API level for the color and the
    // drawable.
    target.titleBarColor = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.backBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.title = res.getString(R.string.snap_pwd);
    target.canUseNum = res.getString(R.string.can_use_num);
    target.ok = res.getString(R.string.ok);
    target.cancel = res.getString(R.string.cancel);
    target.selectTime = res.getString(R.string.select_time);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnappwdActivity target = this.target;
    // A second unbind finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so the activity no longer holds the views after unbinding.
    target.titleBarLayout = null;
    target.mBack = null;
    target.mTitle = null;
    target.useTime = null;
    target.shareLayout = null;
    target.mEditText = null;
    target.snapLayout = null;
    target.generateBtn = null;
    target.time_layout = null;
    target.canUse_layout = null;
    target.canUse = null;

    // Removing the listeners stops these views from forwarding clicks into the activity.
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296625.setOnClickListener(null);
    view2131296625 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
  }
}
