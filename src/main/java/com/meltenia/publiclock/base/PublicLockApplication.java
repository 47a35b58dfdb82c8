/*
 * Application that holds process-wide session and lock state in public fields and starts the app's
 * services. onCreate sets up toasts, activity tracking, the QR scanner, preferences, cloud push,
 * the notification channel and analytics. It then loads phone number, user id and access token
 * from preferences and publishes itself for getInstance. The push device id arrives later, from
 * the registration callback. The activity lifecycle callbacks track the last resumed activity, so
 * setNotify can show a dialog over whatever screen is in front.
 */
package com.meltenia.publiclock.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.meltenia.publicLock.R;
import com.umeng.commonsdk.UMConfigure;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.view.dialog.NotificationDialog;

public class PublicLockApplication extends Application implements Application.ActivityLifecycleCallbacks{
        private static final String TAG = "PublicLockApplication";
        private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
        public String mPhoneNum;
        public String mDeviceId;
        public String access_Token;
        public int user_id;
        public boolean isRuningFromground;
        public BluetoothDevice mDevice;
        public byte[] mSecretKey;
        public byte[] mVectors;
        public int lockRandomNum;
        public int appRandomNum;
        /**
         * Last resumed activity; setNotify uses it as the dialog's context, and
         * onActivityDestroyed clears it when that same activity goes away.
         */
        private Activity mResumeAct;
        public int cmdCode = 0;
        /**
         * Assigned only at the end of onCreate, so getInstance returns null until then.
         */
        private static PublicLockApplication instance;
    @Override
        public void onCreate() {
            super.onCreate();
            // The new ToastUtils object is not kept, so only what its constructor does with this
            // context has any effect.
            new ToastUtils(this);
            registerActivityLifecycleCallbacks(this);
            ZXingLibrary.initDisplayOpinion(this);//扫描二维码
            // Must run before the SharepreferencesUtils reads below, which load the saved session
            // into the fields.
            SharepreferencesUtils.getInstance(this);
            initCloudChannel(this);
            moreAndroid8();
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
            mPhoneNum = SharepreferencesUtils.getPhone();
            user_id = SharepreferencesUtils.getUserId();
            access_Token = SharepreferencesUtils.getAccessToken();
            instance = this;

    }

    public static PublicLockApplication getInstance(){
        return instance;
    }

    /**
         * 初始化云推送通道
         * @param applicationContext
         */
        private void initCloudChannel(Context applicationContext) {
            PushServiceFactory.init(applicationContext);
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            // Registration is asynchronous, so mDeviceId stays null until one of these callbacks
            // runs.
            pushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    mDeviceId = pushService.getDeviceId();
                    Log.d(TAG, "init cloudchannel success:" + mDeviceId);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    // The device id is read back even on failure, so mDeviceId can still be set
                    // after a failed registration.
                    mDeviceId = pushService.getDeviceId();
                    Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage+"deviceId:"+mDeviceId);
                }
            });
        }

        private void moreAndroid8() {
            // Notification channels exist only from Android 8.0 (API 26); older versions skip this
            // block.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String NOTIFICATION_CHANNEL_NAME = getString(R.string.app_name);
                // Notifications meant for this channel have to be posted with this same id.
                String id = "1";
                String description = getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, NOTIFICATION_CHANNEL_NAME, importance);
                mChannel.setDescription(description);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
            }
        }

    public String getAccess_Token() {
        return access_Token;
    }

    public void setAccess_Token(String access_Token) {
        this.access_Token = access_Token;
    }

    public String getPushDeviceId() {
            return mDeviceId;
        }


        public void setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
        }

        public String getPhoneNum() {
            return mPhoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.mPhoneNum = phoneNum;
        }

    public int getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: "+activity);
        // Each resume overwrites the field, so it points at the most recently resumed screen.
        mResumeAct = activity;
    }

    public void setNotify(String title,String content){
        Log.d(TAG, "setNotify: ");
        // With no live activity there is nothing to show the notice over.
        if (mResumeAct == null) return;
        NotificationDialog dialog = new NotificationDialog(mResumeAct);
        dialog.show();
        dialog.setText(title,content);
    }
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one, so closing a background
        // activity keeps the foreground reference.
        if (mResumeAct == activity) mResumeAct = null;

    }
}
