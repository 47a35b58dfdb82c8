/*
 * A LinearLayoutManager whose smooth scrolls use AdvertiseLinearSmoothScroller. A
 * RecyclerView.smoothScrollToPosition call therefore brings the target item's start edge to the
 * start of the list, rather than scrolling only as far as needed to show it. The constructors only
 * forward to LinearLayoutManager, and a new scroller is created for each call from the
 * RecyclerView's context.
 */
package com.meltenia.publiclock.activity.loginapp.login.recyclerscroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AdvertiseLinearLayoutManager extends LinearLayoutManager {

    public AdvertiseLinearLayoutManager(Context context) {
        super(context);
    }

    public AdvertiseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AdvertiseLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        AdvertiseLinearSmoothScroller advertiseLinearSmoothScroller = new AdvertiseLinearSmoothScroller(recyclerView.getContext());
        advertiseLinearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(advertiseLinearSmoothScroller);
    }
}
