package com.meltenia.publiclock.base;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;

import java.util.Map;

/**
 * Takes the notices the push service delivers and shows each over the resumed activity.
 */
public class PushMessageReceiver extends MessageReceiver {

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        PublicLockApplication.getInstance().setNotify(title, summary);
    }
}
