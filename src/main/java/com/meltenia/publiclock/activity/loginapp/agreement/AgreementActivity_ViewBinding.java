/*
 * Binds AgreementActivity's title text, WebView and back button from the layout, and routes back
 * clicks to its onClick. unbind reverses this once: it nulls the activity's view fields and
 * removes the listener. A second call throws IllegalStateException.
 */
package com.meltenia.publiclock.activity.loginapp.agreement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  private View view7f090197;

  @UiThread
  public AgreementActivity_ViewBinding(AgreementActivity target) {
    // The single-argument form searches the activity's window decor view, so it must run after the
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitleTxt'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.agreement_webview, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view7f090197 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before it forwards to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTxt = null;
    target.mWebView = null;

    view7f090197.setOnClickListener(null);
    view7f090197 = null;
  }
}
