/*
 * Aligns a scrolled-to view's start with the list's start, whatever snapPreference says: with
 * viewStart 120 and boxStart 0 the offset is -120.
 */
package com.meltenia.publiclock.activity.loginapp.login.recyclerscroll;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

public class AdvertiseLinearSmoothScroller extends  LinearSmoothScroller {

    public AdvertiseLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        return (boxStart - viewStart);
    }
}
