/*
 * Connects an AboutUsFragment to its inflated layout. The constructor looks up the required views
 * and casts them into the fragment's fields, wires the back button to the fragment's onClick, and
 * loads the arrays, colours, drawable and strings from resources. unbind clears the view fields
 * and the click listener. It works once, and a second call throws IllegalStateException.
 */
package com.meltenia.publiclock.fragment.mine;

import android.content.Context;
import android.content.res.Resources;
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

public class AboutUsFragment_ViewBinding implements Unbinder {
  private AboutUsFragment target;

  /**
   * Held so that unbind can remove the click listener from the back button.
   */
  private View titleBackView;

  @UiThread
  public AboutUsFragment_ViewBinding(final AboutUsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, and names the quoted field in the message.
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'mTitleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    titleBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBar'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.about_us_reccycler, "field 'mRecyclerView'", RecyclerView.class);
    // Resource fields are read through the source view's context, so they follow that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.about_title = res.getStringArray(R.array.about_us_title);
    target.about_tips = res.getStringArray(R.array.about_us_tips);
    target.titleBarColor = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.white = ContextCompat.getColor(context, R.color.color_white);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    target.about = res.getString(R.string.about_us);
    target.app_name = res.getString(R.string.app_name);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutUsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail at the check above.
    this.target = null;

    // Only view fields are reset. The arrays, colours, drawable and strings stay on the fragment.
    target.mTitleTxt = null;
    target.mBack = null;
    target.mTitleBar = null;
    target.mRecyclerView = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
