// Stand-in for Umeng analytics' MobclickAgent: only the members this app calls. Does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    /** No analytics service stands behind this; the call is ignored. */
    public static void onResume(Context context) {
    }

    /** No analytics service stands behind this; the call is ignored. */
    public static void onPause(Context context) {
    }
}
