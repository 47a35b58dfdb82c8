/*
 * Wires a ConnectLockDialog to its layout. It fetches the title, tip and two button views by id
 * into the dialog's fields, forwards clicks on the two buttons to onClick, and loads the width and
 * height dimensions as pixels. The two stored views let unbind remove the click listeners it
 * added. unbind also clears the dialog's view fields and may be called only once.
 */
package com.meltenia.publiclock.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class ConnectLockDialog_ViewBinding implements Unbinder {
  private ConnectLockDialog target;

  private View view2131296361;

  private View view2131296362;

  @UiThread
  public ConnectLockDialog_ViewBinding(ConnectLockDialog target) {
    // With no explicit root, lookups search the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectLockDialog_ViewBinding(final ConnectLockDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when an id is missing or the view has the wrong type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.connect_title, "field 'mTitle'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.connect_tips, "field 'mTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect_cancel, "field 'mCancel' and method 'onClick'");
    target.mCancel = Utils.castView(view, R.id.connect_cancel, "field 'mCancel'", TextView.class);
    view2131296361 = view;
    // The debouncing wrapper ignores a rapid second click and passes the clicked view on, so
    // onClick can pick the action by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_lock, "field 'mOk' and method 'onClick'");
    target.mOk = Utils.castView(view, R.id.connect_lock, "field 'mOk'", TextView.class);
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.width = res.getDimensionPixelSize(R.dimen.dp_300);
    target.height = res.getDimensionPixelSize(R.dimen.dp_200);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectLockDialog target = this.target;
    // A null target marks a binding already cleared; the view fields would also be null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTips = null;
    target.mCancel = null;
    target.mOk = null;

    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
  }
}
