/*
 * Wraps the Android Bluetooth adapter for LE scanning, connecting and writing, and leaves the scan
 * and connection callbacks to a subclass. init must run first: it keeps a weak reference to the
 * context, creates the device-to-connection map and, when LE is supported and an adapter exists, a
 * BleScanService that reports back to this object. Connections are kept per BluetoothDevice in
 * that map; the singleConnect overloads close and drop the other entries before connecting, while
 * multiConnect adds beside them. sendData splits a payload into packets of at most 20 bytes and
 * writes them one by one through the handler, raising the application's cmdCode once the last
 * packet is written.
 */
package com.meltenia.publiclock.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙服务
 */
public abstract class BlePresenter implements BleScanService.BleScanStateListener, BleScanService.BleScanDeviceListener, BleConnectService.BleConnectStateListener, BleConnectService.BleReadDataListener {
    /**
     * Stays null when init finds no system service, no LE feature or no adapter; the check methods
     * then report Bluetooth as unsupported and off.
     */
    protected BluetoothAdapter bluetoothAdapter;
    /**
     * Created in init only together with the adapter; the scan methods skip their work while it is
     * null.
     */
    protected BleScanService bleScanService;

    /**
     * Created in init, so every method that reads it needs init to have run first.
     */
    private Map<BluetoothDevice, BleConnectService> mapBleConnect;
    /**
     * Held weakly; getContext throws once the referenced context is gone.
     */
    private WeakReference<Context> mContext;
    /**
     * Connect timeout in milliseconds, passed to every connect call; the default is 10 seconds.
     */
    private int connectTime = 10 * 1000;
    /**
     * Created without a looper argument, so it runs its tasks on the looper of the thread that
     * builds the presenter; every packet write happens there.
     */
    private Handler handler = new Handler();
    /**
     * Refers only to the most recently created send task.
     */
    private SendDataRunnable sendDataRunnable;
    /**
     * Holds the shared cmdCode counter that a finished send raises.
     */
    private PublicLockApplication mApplication;

    public void init(Context mContext) {
        this.mContext = new WeakReference<>(mContext);
        this.mapBleConnect = new HashMap<>();
        mApplication = (PublicLockApplication) mContext.getApplicationContext();
        // getContext reads the reference stored two lines above.
        BluetoothManager bluetoothManager = (BluetoothManager) getContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        // Scanning is wired up only when both the system service and the LE feature are present;
        // otherwise bluetoothAdapter stays null.
        if (bluetoothManager != null && checkIfSupportBle()) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                bleScanService = new BleScanService(bluetoothAdapter);
                // The scan service calls back into this presenter, so a subclass receives scan
                // states and found devices through its listener methods.
                bleScanService.addBleScanStateListener(this);
                bleScanService.addBleScanDeviceListener(this);
            }
        }
    }

    public boolean checkIfSupportBle() {
        // Needs init to have run, because getContext throws without a context.
        return getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean checkIfSupportBluetooth() {
        // True once init has obtained an adapter, whether or not Bluetooth is switched on.
        if (bluetoothAdapter == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean checkIfOpenBluetooth() {
        if (bluetoothAdapter == null) {
            return false;
        } else {
            // False when there is no adapter, so callers can use this as a single check.
            return bluetoothAdapter.isEnabled();
        }
    }

    public boolean isScanning() {
        if (bleScanService != null) {
            // A state still null before the first scan counts as not scanning.
            return bleScanService.getBleScanState() == BleEnum.BleScanState.SCAN_IN ? true
                    : false;
        }
        return false;
    }

    /**
     * 扫描设备
     **/
    public void startScan() {
        // Does nothing, and shows no toast, when Bluetooth is off or the scan service is missing.
        if (checkIfOpenBluetooth()) {
            if (bleScanService != null) {
                bleScanService.startScan();
            }
        }
    }

    /**
     * scanTime is in seconds, because the scan service multiplies it by 1000. Returns true once
     * the request reaches the scan service, even if that service ignores it because a scan is
     * already running; otherwise a toast explains why and it returns false.
     */
    public boolean startScanTime(int scanTime) {
        if (checkIfSupportBluetooth() && checkIfSupportBle()) {
            if (checkIfOpenBluetooth()) {
                if (bleScanService != null) {
                    bleScanService.startScan(scanTime);
                    return true;
                }
            }
            ToastUtils.showShortToast("请先打开蓝牙");
        } else {
            ToastUtils.showShortToast("设备不支持ble");
        }
        return false;
    }

    /**
     * 搜索指定uuid蓝牙设备
     **/
    public void startScan(String uuid) {
        // The uuid string must parse as a UUID, or the scan service throws
        // IllegalArgumentException before scanning starts.
        if (checkIfOpenBluetooth()) {
            if (bleScanService != null) {
                bleScanService.startScan(uuid);
            }
        }
    }

    public void stopScan() {
        // When Bluetooth is off the scan service is not told to stop, so its scan state is left
        // unchanged.
        if (checkIfOpenBluetooth()) {
            if (bleScanService != null) {
                bleScanService.stopScan();
            }
        }
    }

    /**
     * 设置连接时间
     */
    public void setConnectTime(int connectTime) {
        // Takes seconds and stores milliseconds, e.g. 15 becomes 15000; only connect calls made
        // afterwards use it.
        this.connectTime = connectTime * 1000;
    }

    /**
     * Leaves only the target device in the map: each other entry with a service is closed,
     * unhooked and removed. If the target already has a service it is reconnected; otherwise a new
     * service is created, connected and stored. With Bluetooth off or LE unsupported, a toast is
     * shown and nothing changes.
     */
    public void singleConnect(BluetoothDevice bluetoothDevice) {
        if (checkIfSupportBluetooth() && checkIfSupportBle()) {
            if (checkIfOpenBluetooth()) {
                if (!mapBleConnect.isEmpty()) {
                    Iterator<BluetoothDevice> iterator = mapBleConnect.keySet().iterator();
                    while (iterator.hasNext()) {
                        BluetoothDevice key = iterator.next();
                        if (!key.equals(bluetoothDevice)) {
                            BleConnectService bleConnectService = mapBleConnect.get(key);
                            if (null != bleConnectService) {
                                bleConnectService.close();
                                bleConnectService.removeBleReadDataListener();
                                bleConnectService.removeBleConnectStateListener();
                                // Removing through the iterator keeps the ongoing keySet iteration
                                // valid; calling mapBleConnect.remove here would throw
                                // ConcurrentModificationException.
                                iterator.remove();
                            }
                        }
                    }
                    if (mapBleConnect.containsKey(bluetoothDevice)) {
                        BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
                        if (null != bleConnectService) {
                            // Reuses the existing service, which already has this presenter as its
                            // listener, instead of registering a second service for the same
                            // device.
                            bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);
                            return;
                        }
                    }
                }
                // The new service is connected and then stored under the device key, so later
                // sendData, disconnect and isConnected calls find it.
                BleConnectService bleConnectService = new BleConnectService(getContext(), bluetoothAdapter);
                bleConnectService.addBleConnectStateListener(this);
                bleConnectService.addBleReadDataListener(this);
                bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);

                mapBleConnect.put(bluetoothDevice, bleConnectService);
            } else {
                ToastUtils.showShortToast("请先打开蓝牙");
            }
        } else {
            ToastUtils.showShortToast("设备不支持ble");
        }
    }

    /**
     * Works like the device overload, but first resolves the address through the adapter's
     * getRemoteDevice, which throws IllegalArgumentException for a malformed address. Returns true
     * when a connect is issued and false after a toast.
     */
    public boolean singleConnect(String address) {
        if (checkIfSupportBluetooth() && checkIfSupportBle()) {
            if (checkIfOpenBluetooth()) {
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
                if (!mapBleConnect.isEmpty()) {
                    Iterator<BluetoothDevice> iterator = mapBleConnect.keySet().iterator();
                    while (iterator.hasNext()) {
                        BluetoothDevice key = iterator.next();
                        if (!key.equals(bluetoothDevice)) {
                            BleConnectService bleConnectService = mapBleConnect.get(key);
                            if (null != bleConnectService) {
                                bleConnectService.close();
                                bleConnectService.removeBleReadDataListener();
                                bleConnectService.removeBleConnectStateListener();
                                iterator.remove();
                            }
                        }
                    }
                    if (mapBleConnect.containsKey(bluetoothDevice)) {
                        BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
                        if (null != bleConnectService) {
                            bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);
                            return true;
                        }
                    }
                }
                BleConnectService bleConnectService = new BleConnectService(getContext(), bluetoothAdapter);
                bleConnectService.addBleConnectStateListener(this);
                bleConnectService.addBleReadDataListener(this);

                bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);
                mapBleConnect.put(bluetoothDevice, bleConnectService);
                return true;
            } else {
                ToastUtils.showShortToast("请先打开蓝牙");
            }
        } else {
            ToastUtils.showShortToast("设备不支持ble");
        }
        return false;
    }

    /**
     * Runs none of the Bluetooth checks and closes no other entry, so several devices can stay
     * connected at once; it needs init to have run and bluetoothAdapter to be non-null.
     */
    protected void multiConnect(BluetoothDevice bluetoothDevice) {
        if (mapBleConnect.containsKey(bluetoothDevice)) {
            BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
            if (null != bleConnectService) {
                bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);
                return;
            }
        }
        BleConnectService bleConnectService = new BleConnectService(getContext(), bluetoothAdapter);
        bleConnectService.addBleConnectStateListener(this);
        bleConnectService.addBleReadDataListener(this);
        bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);

        mapBleConnect.put(bluetoothDevice, bleConnectService);
    }

    /**
     * 发送数据
     */
    public void sendData(@Nullable BluetoothDevice bluetoothDevice, byte[] bytesData) {
        // A null device or null data is ignored without a toast or broadcast.
        if (bluetoothDevice == null || bytesData == null) return;

        // Only a device with a map entry receives data; otherwise nothing is sent and no broadcast
        // goes out.
        BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
        if (bleConnectService != null) {
            sendDataRunnable = new SendDataRunnable(bleConnectService, bytesData);
            // The broadcast goes out before the first packet is written.
            mContext.get().sendBroadcast(new Intent("lock_have_send_msg"));
            // A zero delay still queues the first packet on the handler instead of writing it
            // inside this call.
            handler.postDelayed(sendDataRunnable, 0);
        }
    }

    /**
     * 断开设备
     */
    public void disconnect(BluetoothDevice device) {
        // Keeps the map entry and its listeners, so a later connect reuses the same service.
        if (mapBleConnect.containsKey(device)) {
            BleConnectService bleConnectService = mapBleConnect.get(device);
            if (bleConnectService != null) {
                bleConnectService.disconnect();
            }
        }
    }

    /**
     * 移除设备
     */
    public void removeDevice(BluetoothDevice device) {
        // Closes, unhooks and forgets the entry, so the next connect to this device creates a new
        // service.
        if (mapBleConnect.containsKey(device)) {
            BleConnectService bleConnectService = mapBleConnect.get(device);
            if (bleConnectService != null) {
                bleConnectService.close();
                bleConnectService.removeBleReadDataListener();
                bleConnectService.removeBleConnectStateListener();
                mapBleConnect.remove(device);
            }
        }
    }

    public boolean isConnected(BluetoothDevice device) {
        if (mapBleConnect.containsKey(device)) {
            BleConnectService bleConnectService = mapBleConnect.get(device);
            if (bleConnectService != null) {
                // True only when the service reports CONNECTED; any other state, or no entry,
                // gives false.
                return bleConnectService.getBleConnectState() == BleEnum.BleConnectState.CONNECTED ? true : false;
            }
        }
        return false;
    }

    public boolean isConnected(String deviceAddress) {
        // Resolves the address through the adapter, so this needs the adapter obtained in init.
        BluetoothDevice bluetoothDevice = bluetoothAdapter
                .getRemoteDevice(deviceAddress);
        if (mapBleConnect.containsKey(bluetoothDevice)) {
            BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
            if (bleConnectService != null) {
                return bleConnectService.getBleConnectState() == BleEnum.BleConnectState.CONNECTED ? true
                        : false;
            }
        }
        return false;
    }

    /****
     * 其他方法
     ****/

    public Context getContext() {
        // Throws when init was never called or the context has been collected.
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }
        return mContext.get();
    }

    /**
     * Listeners are detached before the scan is stopped and each connection closed, so no callback
     * reaches this presenter afterwards.
     * The map itself is not cleared.
     */
    public void close() {
        if (null != bleScanService) {
            bleScanService.removeBleScanStateListener();
            bleScanService.removeBleScanDeviceListener();
            bleScanService.stopScan();
        }

        // values() is a live view of the map, so every stored service is visited.
        Collection<BleConnectService> collectionBleConnectService = mapBleConnect.values();
        for (BleConnectService bleConnectService : collectionBleConnectService) {
            bleConnectService.removeBleReadDataListener();
            bleConnectService.removeBleConnectStateListener();
            bleConnectService.close();
        }
    }

    // 发送数据,将大于20byte的数据切成小于20byte的传送。
    private class SendDataRunnable implements Runnable {
        /**
         * Packets in send order, each at most 20 bytes long.
         */
        private List<byte[]> listData;
        /**
         * Index of the packet the next run writes; run advances it by one.
         */
        private int nextPacketIndex = 0;
        private BleConnectService bleConnectService;

        public SendDataRunnable(BleConnectService bleConnectService, byte[] sendData) {
            this.bleConnectService = bleConnectService;
            this.listData = new ArrayList<>();
            //拆分超过20字节的数据包
            for (int i = 0; i < sendData.length / 20; i++) {
                byte[] bytes = new byte[20];
                System.arraycopy(sendData, i * 20, bytes, 0, bytes.length);
                listData.add(bytes);
            }
            if ((sendData.length % 20) != 0) {
                byte[] bytes = new byte[sendData.length % 20];
                System.arraycopy(sendData, (sendData.length / 20) * 20, bytes, 0, bytes.length);
                listData.add(bytes);
            }
        }

        @Override
        public void run() {
            // Each run writes exactly one packet.
            byte[] sendData = listData.get(nextPacketIndex);
            bleConnectService.write(sendData);

            nextPacketIndex++;

            // cmdCode is incremented only after the last packet is written. removeCallbacks drops
            // any repost of this task still pending.
            if (nextPacketIndex == listData.size()) {
                // 发送完毕，移除这个任务。
                mApplication.cmdCode++;
                handler.removeCallbacks(this);
            } else {
                // Re-posts this task for its next packet, even when a later sendData call has
                // started another one.
                handler.postDelayed(this, 20);
            }
        }
    }
}
