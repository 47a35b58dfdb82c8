// Stand-in for Jaeger's StatusBarUtil: only the members this app calls.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.Window;
import android.view.WindowManager;

/**
 * Plain status-bar colouring through the window (minSdk 23, so setStatusBarColor is always there).
 * Content stays below the status bar; only the bar's colour changes.
 */
public class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** Paints the status bar with this opaque colour. */
    public static void setColorNoTranslucent(Activity activity, @ColorInt int color) {
        Window window = prepare(activity);
        window.setStatusBarColor(color | 0xFF000000);
    }

    /** Makes the status bar transparent, so the window background shows through it. */
    public static void setTransparent(Activity activity) {
        Window window = prepare(activity);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private static Window prepare(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }
}
