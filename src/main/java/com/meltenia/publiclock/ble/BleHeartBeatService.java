/*
 * Sends the lock a time-adjust command as a heartbeat, through BleService, every 15 seconds while
 * a device is set. Each command carries the current local time as yyMMddHHmmss passed through
 * ProtocolUtils.str2Bcd. It is built with the application's cmdCode and secret key, plus vectors
 * recomputed from BleDataUtils. Broadcasts drive the loop: lock_start_heart_beat sends one now,
 * lock_stop_heart_beat cancels it, and lock_have_send_msg pushes the next one 15 seconds out.
 * Bluetooth turning off stops the loop and removes the device.
 */
package com.meltenia.publiclock.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.InstructionsConstant;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class BleHeartBeatService extends Service {
    private static final String TAG = "BleHeartBeatService";
    public static final int LOCK_HEART_BEAT=0;
    private PublicLockApplication mApplication;

    private byte[] getTime() {
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        return ProtocolUtils.str2Bcd(time);
    }

    /**
     * Built on the thread that constructs the service, so each heartbeat runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==LOCK_HEART_BEAT) {
                // Clearing any queued beat first keeps at most one pending.
                mHandler.removeMessages(LOCK_HEART_BEAT);
                Log.d(TAG, "send heartbeart");
                byte[] time = getTime();
                Log.d(TAG, "timeHeartbeart:" + Arrays.toString(time));
                // With no device set, nothing is sent or rescheduled, so the loop stays stopped
                // until the next start broadcast.
                if (mApplication.mDevice != null) {
                    mApplication.mVectors = BleDataUtils.getVectors(mApplication,mApplication.cmdCode);
                    // A 16-byte key array is created and kept on the application when none is set.
                    if (mApplication.mSecretKey == null) {mApplication.mSecretKey = new byte[16];}
                    byte[] timeData = ProtocolUtils.sendOuterCmdData(mApplication.cmdCode, (byte) InstructionsConstant.INSTRUCTIONS_CMD_ADJUST_TIME, time, mApplication.mSecretKey, mApplication.mVectors);
                    Log.d(TAG, "timeData:" + Arrays.toString(timeData));
                    BleService.getInstance(BleHeartBeatService.this).sendData(mApplication.mDevice, timeData);
                    mHandler.sendEmptyMessageDelayed(LOCK_HEART_BEAT,15000);
                }
            }
        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Assigned before the receiver is registered, so every broadcast it handles sees the
        // application set.
        mApplication=(PublicLockApplication)getApplication();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lock_start_heart_beat");
        intentFilter.addAction("lock_stop_heart_beat");
        intentFilter.addAction("lock_have_send_msg");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mHandler.removeMessages(LOCK_HEART_BEAT);
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("lock_start_heart_beat")) {
                mHandler.removeMessages(LOCK_HEART_BEAT);
                mHandler.sendEmptyMessage(LOCK_HEART_BEAT);
            } else if (action.equals("lock_stop_heart_beat")) {
                Log.d(TAG, "onReceive: stop heartbeat");
                mHandler.removeMessages(LOCK_HEART_BEAT);
            } else if (action.equals("lock_have_send_msg")) {
                mHandler.removeMessages(LOCK_HEART_BEAT);
                // Any other message sent to the lock restarts the 15-second wait, so heartbeats
                // fill only idle periods.
                mHandler.sendEmptyMessageDelayed(LOCK_HEART_BEAT,15000);
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra reads as 0, which is not STATE_OFF, so it is ignored.
                int bluState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (bluState == BluetoothAdapter.STATE_OFF) {
                    mHandler.removeMessages(LOCK_HEART_BEAT);
                    // mDevice is nulled after removal, so a beat that runs later sends nothing.
                    BleService.getInstance(BleHeartBeatService.this).removeDevice(mApplication.mDevice);
                    mApplication.mDevice = null;
                }
            }
        }
    };
    @Subscribe
    public void onEvent(byte[] data) {
    }
}
