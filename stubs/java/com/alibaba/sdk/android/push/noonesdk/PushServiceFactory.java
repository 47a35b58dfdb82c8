// Stand-in for Alibaba Cloud Push's PushServiceFactory: only the members this app calls.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import java.util.UUID;

/**
 * Hands out the one local CloudPushService. Its device id is a random UUID kept in the private
 * preferences file "push_standin", so it lasts until the app is uninstalled or its data cleared.
 * {@link #deliver} stands in for the push channel itself.
 */
public class PushServiceFactory {
    private static final String PREFS = "push_standin";
    private static final String KEY_DEVICE_ID = "device_id";

    private static Context sContext;
    private static final LocalPushService SERVICE = new LocalPushService();

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        setContext(context);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    /**
     * The push channel: hands a notice for a device id to that device. Only this install can be
     * reached here; it gets the notice as a broadcast to its MessageReceiver. False for other ids.
     */
    public static boolean deliver(String deviceId, String title, String summary) {
        String own = deviceId();
        if (own == null || !own.equals(deviceId)) {
            return false;
        }
        sContext.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(sContext.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, title).putExtra(MessageReceiver.EXTRA_SUMMARY, summary));
        return true;
    }

    private static synchronized void setContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    private static synchronized String deviceId() {
        if (sContext == null) {
            return null;
        }
        SharedPreferences prefs = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    private static class LocalPushService implements CloudPushService {
        @Override
        public void register(Context context, CommonCallback callback) {
            setContext(context);
            if (callback != null) {
                callback.onSuccess("success");
            }
        }

        @Override
        public String getDeviceId() {
            return deviceId();
        }
    }
}
