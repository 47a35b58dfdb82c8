// Stands in for lib_zxing (com.uuzuche.lib_zxing). It holds only what this app calls:
// PublicLockApplication calls initDisplayOpinion once at start-up.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    private ZXingLibrary() {
    }

    /**
     * The app has no live camera preview, so there is no display setting to prepare. Kept so
     * the start-up call compiles and runs.
     */
    public static void initDisplayOpinion(Context context) {
    }
}
