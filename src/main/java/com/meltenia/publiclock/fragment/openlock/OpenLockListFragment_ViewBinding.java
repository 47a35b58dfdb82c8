/*
 * Connects an OpenLockListFragment to its inflated layout through ButterKnife's Unbinder contract.
 * The constructor looks up the required views by id and stores them in the fragment's fields. It
 * also attaches a page-change listener and a debounced click listener that call back into the
 * fragment, and copies dimensions, drawables and strings from resources. unbind() must run after
 * the constructor to null the view fields and detach both listeners. A second call throws.
 */
package com.meltenia.publiclock.fragment.openlock;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class OpenLockListFragment_ViewBinding implements Unbinder {
  private OpenLockListFragment target;

  /**
   * The pager view and its listener are kept so that unbind() can remove exactly the listener
   * added here, because a ViewPager can hold several.
   */
  private View viewPagerViewRef;
  private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
  private View titleAddLayoutViewRef;

  @UiThread
  public OpenLockListFragment_ViewBinding(final OpenLockListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and its message is built from this
    // description string.
    view = Utils.findRequiredView(source, R.id.open_lock_viewpager, "field 'mViewPager' and method 'pageSelected'");
    target.mViewPager = Utils.castView(view, R.id.open_lock_viewpager, "field 'mViewPager'", ViewPager.class);
    viewPagerViewRef = view;
    // Only page selection reaches the fragment; the two scroll callbacks do nothing.
    viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int arg0) {
        target.pageSelected(arg0);
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerPageChangeListener);
    target.mDotsLayout = Utils.findRequiredViewAsType(source, R.id.small_label_layout, "field 'mDotsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_add_layout, "method 'onClick'");
    titleAddLayoutViewRef = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // fast double tap calls onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // Resource values are read once, here; unbind() does not clear them.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.dimen_6 = res.getDimensionPixelSize(R.dimen.dp_6);
    target.dimen_5 = res.getDimensionPixelSize(R.dimen.dp_5);
    target.mSelectBg = ContextCompat.getDrawable(context, R.drawable.small_circle_blue);
    target.mNomalBg = ContextCompat.getDrawable(context, R.drawable.small_circle_nomal);
    target.open_failed = res.getString(R.string.open_failed);
    target.opening = res.getString(R.string.opening);
    target.open_success = res.getString(R.string.open_success);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenLockListFragment target = this.target;
    // A null target means unbind() already ran. Clearing it on the next line makes any repeat call
    // throw instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mDotsLayout = null;

    ((ViewPager) viewPagerViewRef).removeOnPageChangeListener(viewPagerPageChangeListener);
    viewPagerPageChangeListener = null;
    viewPagerViewRef = null;

    // Setting the listener to null stops the view from holding the anonymous listener, which
    // captures target.
    titleAddLayoutViewRef.setOnClickListener(null);
    titleAddLayoutViewRef = null;
  }
}
