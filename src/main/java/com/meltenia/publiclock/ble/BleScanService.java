/*
 * Runs a timed Bluetooth LE scan and reports the scan state and each found device to one state
 * listener and one device listener. Below Lollipop it uses the adapter's startLeScan with a
 * LeScanCallback; from Lollipop on it uses the BluetoothLeScanner with a ScanCallback. isScanBle
 * gates every start: it refuses while the state is SCAN_IN, and otherwise schedules
 * runnableStopScan after scanTime, sets SCAN_IN and notifies the listener. stopScan, called
 * directly or by that timer, cancels the timer, stops the platform scan and reports SCAN_COMPLETE.
 */
package com.meltenia.publiclock.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.meltenia.publiclock.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙 扫描服务
 */
public class BleScanService {
    /**
     * Only one state listener is held: adding replaces the previous one, and removing sets it to
     * null.
     */
    private BleScanStateListener bleScanStateListener;
    /**
     * Also a single slot, replaced on add and set to null on remove.
     */
    private BleScanDeviceListener bleScanDeviceListener;
    /**
     * Null until the first scan; isScanBle treats null as not scanning.
     */
    private BleEnum.BleScanState bleScanState;
    /**
     * Tag used only by the callback for the older API.
     */
    private final String tag = BluetoothLeScanCallback.class.getSimpleName();
    /**
     * Scan duration in milliseconds; the default is 60 seconds.
     */
    private int scanTime = 1000 * 60;
    /**
     * Created in the constructor without a looper argument, so the stop timer runs on the
     * constructing thread's looper.
     */
    private Handler handler;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds the last callback created; stopScan must pass this same instance to stop the legacy
     * scan.
     */
    private BluetoothLeScanCallback leScanCallback;// 蓝牙扫描回调
    /**
     * Likewise, stopScan stops the scanner with this instance.
     */
    private BluetoothScanCallback scanCallback;

    public BleScanService(BluetoothAdapter bluetoothAdapter) {
        super();
        this.bluetoothAdapter = bluetoothAdapter;
        handler = new Handler();
    }

    /**
     * Timer task that ends a scan once scanTime has passed.
     */
    private Runnable runnableStopScan = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * 设置扫描时间
     **/
    public void setScanTime(int scanTime) {
        // Takes seconds and stores milliseconds, e.g. 30 becomes 30000; the timer posted by the
        // next start uses it.
        this.scanTime = scanTime * 1000;
    }

    @SuppressLint("ObsoleteSdkInt")
    public void startScan(int scanTime) {
        // The duration is set before starting so the stop timer uses the new value.
        setScanTime(scanTime);
        startScan();
    }

    /**
     * 开始扫描
     **/
    @SuppressLint("ObsoleteSdkInt")
    public void startScan() {
        // While a scan is running a second start returns here, so it neither restarts the scan nor
        // extends it.
        if (!isScanBle()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            leScanCallback = new BluetoothLeScanCallback();
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            scanCallback = new BluetoothScanCallback();
            BluetoothLeScanner bluetoothScanner = bluetoothAdapter
                    .getBluetoothLeScanner();
            // Null while Bluetooth is off; the scheduled stop then ends the scan state.
            if (bluetoothScanner != null) {
                bluetoothScanner.startScan(scanCallback);
            }
        }

        // This posts a second stop timer beside the one from isScanBle; whichever runs first calls
        // stopScan, whose removeCallbacks drops every pending post of the runnable.
        handler.postDelayed(runnableStopScan, scanTime);

    }

    /**
     * 仅仅扫描uuid为serviceUuid的设备
     **/
    @SuppressLint("ObsoleteSdkInt")
    public void startScan(String serviceUuid) {
        // UUID.fromString throws IllegalArgumentException for malformed text, before any state
        // changes.
        UUID[] serviceUuids = new UUID[]{UUID.fromString(serviceUuid)};
        if (!isScanBle()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            leScanCallback = new BluetoothLeScanCallback();
            // This startLeScan overload reports only devices that advertise one of the given
            // service UUIDs.
            bluetoothAdapter.startLeScan(serviceUuids, leScanCallback);
        } else {
            scanCallback = new BluetoothScanCallback();
            List<ScanFilter> filters = new ArrayList<ScanFilter>();
            // The filter matches the advertised service UUID, and the settings are the builder
            // defaults.
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(
                    new ParcelUuid(UUID.fromString(serviceUuid))).build();
            filters.add(filter);
            ScanSettings scanSettings = new ScanSettings.Builder().build();
            BluetoothLeScanner bluetoothScanner = bluetoothAdapter
                    .getBluetoothLeScanner();
            if (bluetoothScanner != null) {
                bluetoothScanner.startScan(filters, scanSettings, scanCallback);
            }
        }
    }

    private boolean isScanBle() {
        // A null state also passes, so the first start always proceeds.
        if (bleScanState != BleEnum.BleScanState.SCAN_IN) {
            // The stop timer is posted before the platform scan starts, so even a scan that never
            // starts gets its state reset.
            handler.postDelayed(runnableStopScan, scanTime);
            bleScanState = BleEnum.BleScanState.SCAN_IN;
            if (null != bleScanStateListener) {
                bleScanStateListener.onScanState(bleScanState);
            }
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public void stopScan() {
        // A null scanner (Bluetooth off) has no scan to stop, and the state still becomes
        // SCAN_COMPLETE. Any other exception is caught and shown as a toast, and the state is then
        // not set to SCAN_COMPLETE.
        try {
            // Cancelling the timer first keeps a pending stop from firing again after a manual
            // stop.
            handler.removeCallbacks(runnableStopScan);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } else {
                BluetoothLeScanner bluetoothScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (bluetoothScanner != null) {
                    bluetoothScanner.stopScan(scanCallback);
                }
            }
            bleScanState = BleEnum.BleScanState.SCAN_COMPLETE;
            if (null != bleScanStateListener) {
                bleScanStateListener.onScanState(bleScanState);
            }
        } catch (Exception e) {
            ToastUtils.showShortToast("蓝牙已关闭");
        }
    }

    /**
     * 设置蓝牙搜索状态监听
     **/
    public void addBleScanStateListener(BleScanStateListener bleScanStateListener) {
        this.bleScanStateListener = bleScanStateListener;
    }

    public void removeBleScanStateListener() {
        this.bleScanStateListener = null;
    }

    /**
     * 设置蓝牙搜索设备监听
     **/
    public void addBleScanDeviceListener(BleScanDeviceListener bleScanDeviceListener) {
        this.bleScanDeviceListener = bleScanDeviceListener;
    }

    public void removeBleScanDeviceListener() {
        this.bleScanDeviceListener = null;
    }

    public BleEnum.BleScanState getBleScanState() {
        return bleScanState;
    }

    public interface BleScanStateListener {
        /**
         * 蓝牙搜索状态
         **/
        void onScanState(BleEnum.BleScanState bleScanState);
    }

    public interface BleScanDeviceListener {
        /**
         * 扫描到的蓝牙设备
         **/
        void onScanDevice(BluetoothDevice bluetoothDevice);
    }

    /**** 5.0以下 蓝牙扫描回调 ****/
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private class BluetoothLeScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Repeats are not filtered; every callback is forwarded to the device listener.
            Log.d(tag, device.getName() + "\n" + device.getAddress() + "\n" + rssi);
            if (null != bleScanDeviceListener) {
                bleScanDeviceListener.onScanDevice(device);
            }
        }

    }

    /**** 5.0之后 蓝牙扫描回调 ****/
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class BluetoothScanCallback extends ScanCallback {
        private String tag = BluetoothScanCallback.class.getSimpleName();

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Log.d(tag, result.getDevice().getName() + "---"
                    + result.getDevice().getAddress() + "---"
                    + result.getRssi());
            if (null != bleScanDeviceListener) {
                bleScanDeviceListener.onScanDevice(result.getDevice());
            }
            // The device is forwarded before the superclass call.
            super.onScanResult(callbackType, result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results are not forwarded to the device listener.
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failure is not reported, so the state stays SCAN_IN until the stop timer runs.
            super.onScanFailed(errorCode);
        }

    }
}
