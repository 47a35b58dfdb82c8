/*
 * Process-wide singleton subclass of BlePresenter that turns its callbacks into EventBus posts.
 * Scan states, found devices and connection changes (wrapped in BleConnect) are posted directly;
 * connection changes also set or clear the application's current device and, on disconnect or
 * failure, broadcast a heartbeat stop. Incoming data from the current device is gathered across
 * notifications in mAnswerData and posted once BleAnswerUtils reports it complete.
 */
package com.meltenia.publiclock.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.bean.BleConnect;
import com.meltenia.publiclock.util.BleAnswerUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 给外部调用的蓝牙连接接口
 */
public class BleService extends BlePresenter {
    /**
     * Built by the first getInstance call; the context passed to later calls is ignored.
     */
    private static BleService sBleService;
    private static final String TAG = "BleService";
    private Context mContext;
    /**
     * Holds the answer being assembled; null means nothing is buffered.
     */
    private byte[] mAnswerData; //返回的数据
    private PublicLockApplication mApplication;
    private BleService(Context context) {
        init(context);
        mContext = context;
        mApplication = (PublicLockApplication) context.getApplicationContext();
        // The given context itself is registered as an EventBus subscriber, and only once.
        if (!EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().register(context);
        }
    }

    public static BleService getInstance(Context context) {
        if (sBleService == null) {
            synchronized (BleService.class) {
                if (sBleService == null) {
                    sBleService = new BleService(context);
                }
            }
        }
        return sBleService;
    }


    @Override
    public void onScanState(BleEnum.BleScanState bleScanState) {
        EventBus.getDefault().post(bleScanState);
    }

    @Override
    public void onScanDevice(BluetoothDevice bluetoothDevice) {
        EventBus.getDefault().post(bluetoothDevice);
    }

    @Override
    public void onConnectState(BluetoothDevice mDevice, BleEnum.BleConnectState bleConnectState) {
        BleConnect bleConnect = new BleConnect(mDevice, bleConnectState);
        // Both end states clear the current device, so onReadData drops all data until a new
        // CONNECTED.
        if (bleConnectState == BleEnum.BleConnectState.DISCONNECTED || bleConnectState == BleEnum.BleConnectState.CONNECTION_FAILED) {
            mApplication.mDevice = null;
            mContext.sendBroadcast(new Intent("lock_stop_heart_beat"));
        } else if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
            mApplication.mDevice = mDevice;
        }
        EventBus.getDefault().post(bleConnect);
    }

    @Override
    public void onReadData(BluetoothDevice mDevice, byte[] data) {
        Log.v(TAG, "ReadData");
        // Data is dropped when no device is current, or when it comes from a device other than the
        // current one.
        if (mApplication.mDevice == null || !mDevice.getAddress().equals(mApplication.mDevice.getAddress())) return;
        // A chunk starts a new buffer only when BleAnswerUtils sees a header and reports the
        // current buffer complete; otherwise it is appended.
        if (BleAnswerUtils.isBaotouData(data) && BleAnswerUtils.isAnswerDataComplete(mAnswerData)) {
            //返回命令码共大于
            if (BleAnswerUtils.getCmdCode(data) == mApplication.cmdCode && mApplication.cmdCode > 1024 * 16 * 4 - 1) {
                mApplication.cmdCode = 0;
            }
            mAnswerData = new byte[data.length];
            mAnswerData = data;
        } else {
            // With no buffer, a chunk that does not start a message is discarded.
            if (mAnswerData != null) {
                byte[] tempData = new byte[mAnswerData.length + data.length];
                System.arraycopy(mAnswerData, 0, tempData, 0, mAnswerData.length);
                System.arraycopy(data, 0, tempData, mAnswerData.length, data.length);
                mAnswerData = tempData;
            }
        }
        Log.d(TAG, "onReadData: " + BleAnswerUtils.isAnswerDataComplete(mAnswerData));
        if (BleAnswerUtils.isAnswerDataComplete(mAnswerData)) {
            Log.d(TAG, "数据接收完毕，分发！！！");
            EventBus.getDefault().post(mAnswerData);
            // Clearing the buffer after posting lets the next header start a fresh message.
            mAnswerData = null;
        }
    }
}
