// Stand-in for chaychan BottomBarLayout's UIUtils: only the members this app calls.
package com.chaychan.library;

import android.content.Context;

public class UIUtils {
    private UIUtils() {
    }

    /** Converts dp to whole pixels for this context's screen density, rounded to nearest. */
    public static int dip2Px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
