// Stand-in for Alibaba Cloud Push's CloudPushService: only the members this app calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * No push service stands behind this: register always succeeds, and the device id is a random id
 * made once per install.
 */
public interface CloudPushService {
    /** Calls callback.onSuccess straight away, on the calling thread. */
    void register(Context context, CommonCallback callback);

    /** This install's device id (32 hex characters), or null before init/register gave a context. */
    String getDeviceId();
}
