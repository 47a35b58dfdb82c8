/*
 * Shows short or long messages through one shared Toast, reusing it so a new message replaces the
 * text of the one on screen. The constructor stores the Context and creates that Toast. The long
 * variants use sToast without a null check, so an instance must be constructed first.
 */
package com.meltenia.publiclock.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context sContext;
    /**
     * Created with a single space as placeholder text; later calls only change its text and
     * duration.
     */
    private static Toast sToast;

    public ToastUtils(Context context) {
        sContext = context;
        if (sToast == null)
            sToast = Toast.makeText(sContext, " ", Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int stringId) {
        if (sToast == null) {
            sToast = Toast.makeText(sContext, stringId, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(stringId);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }

    public static void showShortToast(String message) {
        if (sToast == null) {
            sToast = Toast.makeText(sContext, message, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(message);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }

    public static void showLongToast(int stringId) {
        sToast.setText(stringId);
        sToast.setDuration(Toast.LENGTH_LONG);
        sToast.show();
    }

    public static void showLongToast(String message) {
        sToast.setText(message);
        sToast.setDuration(Toast.LENGTH_LONG);
        sToast.show();
    }
}
