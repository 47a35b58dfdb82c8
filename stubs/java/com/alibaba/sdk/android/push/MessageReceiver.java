// Stand-in for Alibaba Cloud Push's MessageReceiver: only the members this app uses.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's push receiver. The push channel stand-in (PushServiceFactory.deliver) sends a
 * notice to this app as a RECEIVE broadcast; onReceive hands its title and text to onNotification.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onNotification(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY),
                    new HashMap<String, String>());
        }
    }

    /** A notice arrived: its title, its text and its extra fields (none here). */
    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);
}
