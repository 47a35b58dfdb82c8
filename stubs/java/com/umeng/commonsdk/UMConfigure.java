// Stand-in for Umeng common SDK's UMConfigure: only the members this app calls. Does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    /** No analytics service stands behind this; the call is accepted and ignored. */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
