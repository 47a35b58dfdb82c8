/*
 * Connects a MineMainFragment to its layout. The constructor finds four required display views and
 * six clickable rows, routes every row to the fragment's single onClick, and loads the title
 * string. Each row view is kept in its own field so that unbind can detach the listeners. unbind
 * nulls the fields and listeners, and it throws IllegalStateException if called after the bindings
 * were already cleared.
 */
package com.meltenia.publiclock.fragment.mine;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class MineMainFragment_ViewBinding implements Unbinder {
  private MineMainFragment target;

  /**
   * Kept only so that unbind can remove the listeners. The fragment itself has no fields for these
   * rows.
   */
  private View itemUserView;
  private View itemSetLoginPwdView;
  private View itemSetGesturePwdView;
  private View itemScanCodeView;
  private View itemAboutUsView;
  private View signOutAccountView;

  @UiThread
  public MineMainFragment_ViewBinding(final MineMainFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the requested type, and names
    // the field in the message.
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'mPhone'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
    target.mAddLayout = Utils.findRequiredViewAsType(source, R.id.title_add_layout, "field 'mAddLayout'", RelativeLayout.class);
    target.haveVersion = Utils.findRequiredViewAsType(source, R.id.have_new_version, "field 'haveVersion'", LinearLayout.class);
    // Rows are looked up as plain views, because only their clicks are used and no cast is needed.
    view = Utils.findRequiredView(source, R.id.item_user, "method 'onClick'");
    itemUserView = view;
    // All six listeners forward to the same onClick, which tells the rows apart by view id. The
    // debouncing wrapper drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_set_loginpwd, "method 'onClick'");
    itemSetLoginPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_set_gesturepwd, "method 'onClick'");
    itemSetGesturePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_scan_code, "method 'onClick'");
    itemScanCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_about_us, "method 'onClick'");
    itemAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_out_account, "method 'onClick'");
    signOutAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // The title string is read from resources through the source view's context.
    target.mine = res.getString(R.string.bottom_mine);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields so that a repeated call fails at the check above.
    this.target = null;

    target.mPhone = null;
    target.mTitle = null;
    target.mAddLayout = null;
    // The title string field is left as it is. Only views are released.
    target.haveVersion = null;

    // Listeners are removed so that the row views no longer hold the fragment through the
    // anonymous listener classes.
    itemUserView.setOnClickListener(null);
    itemUserView = null;
    itemSetLoginPwdView.setOnClickListener(null);
    itemSetLoginPwdView = null;
    itemSetGesturePwdView.setOnClickListener(null);
    itemSetGesturePwdView = null;
    itemScanCodeView.setOnClickListener(null);
    itemScanCodeView = null;
    itemAboutUsView.setOnClickListener(null);
    itemAboutUsView = null;
    signOutAccountView.setOnClickListener(null);
    signOutAccountView = null;
  }
}
