/*
 * Keeps one BLE GATT link to a lock. connect() arms a timeout and opens the gatt on a new thread.
 * The callback then discovers the lock service and enables notifications on its read
 * characteristic, and it reports CONNECTED only once that descriptor write succeeds. write() sends
 * through the write characteristic found during discovery, and notifications go to a single read
 * listener, with back-to-back identical payloads dropped. The state, gatt and write characteristic
 * are shared by the GATT callback, the handler's thread and callers, and each state change goes to
 * one state listener.
 */
package com.meltenia.publiclock.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class BleConnectService {

    private final static String TAG = "BleConnectService";
    /**
     * Discovery must find this service or the connect is failed; UUID_READ sends notifications,
     * UUID_WRITE takes commands, and UUID_SYSTEM is the standard Client Characteristic
     * Configuration descriptor.
     */
    public final static String UUID_SERVICE = "00009980-0000-1000-8000-00805F9B34FB";
    private final static String UUID_WRITE = "00009982-0000-1000-8000-00805F9B34FB";
    private final static String UUID_READ = "00009981-0000-1000-8000-00805F9B34FB";
    private final static String UUID_SYSTEM = "00002902-0000-1000-8000-00805f9b34fb";

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BleEnum.BleConnectState bleConnectState;
    private BleReadDataListener bleReadDataListener;
    private BleConnectStateListener bleConnectStateListener;
    /**
     * Last payload handed to the read listener; each new notification is compared against it.
     */
    private byte[] mOldBuf;
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A non-success status reports CONNECTION_FAILED without closing the gatt; a connect
            // timeout still pending later reports the failure again and disconnects.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // The link is up, so the timeout is cancelled; CONNECTED comes later in
                        // onDescriptorWrite, so the listener below still receives the earlier
                        // state, such as CONNECTING.
                        handler.removeCallbacks(runnableStopConnect);
                        gatt.discoverServices();
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        bleConnectState = BleEnum.BleConnectState.DISCONNECTED;
                        // With the characteristic cleared, write() drops commands until a new
                        // discovery sets it.
                        writeCharacteristic = null;
                        break;
                    default:
                        break;
                }
                if (bleConnectStateListener != null) {
                    BluetoothDevice device = gatt.getDevice();
                    bleConnectStateListener.onConnectState(device, bleConnectState);
                }
            } else {
                Log.e(BleConnectService.class.getSimpleName(), "Bluetooth Ble gatt failure");
                bleConnectState = BleEnum.BleConnectState.CONNECTION_FAILED;
                if (bleConnectStateListener != null) {
                    BluetoothDevice device = gatt.getDevice();
                    bleConnectStateListener.onConnectState(device, bleConnectState);
                }
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery reports nothing, and the timeout is already cancelled, so the
            // state stays where it was.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(UUID.fromString(UUID_SERVICE));
                // A device without the lock's service ends as a failed connect.
                if (service == null) {
                    handler.post(runnableStopConnect);
                    return;
                }
                writeCharacteristic = service.getCharacteristic(UUID.fromString(UUID_WRITE));
                BluetoothGattCharacteristic readCharacteristic = service.getCharacteristic(UUID.fromString(UUID_READ));
                // Notifications are switched on both locally and on the lock; the result of the
                // descriptor write arrives in onDescriptorWrite.
                gatt.setCharacteristicNotification(readCharacteristic, true);
                BluetoothGattDescriptor descriptor = readCharacteristic.getDescriptor(UUID.fromString(UUID_SYSTEM));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            super.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorRead gatt success");
            } else {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorRead gatt failure");
            }
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorWrite gatt success");
                // CONNECTED is set only here, so a listener that sees it knows discovery finished
                // and notifications are on; a failed write leaves the state unchanged.
                bleConnectState = BleEnum.BleConnectState.CONNECTED;

                if (bleConnectStateListener != null) {
                    BluetoothDevice device = gatt.getDevice();
                    bleConnectStateListener.onConnectState(device, bleConnectState);
                }

            } else {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorWrite gatt failure");
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            Log.d(TAG, "收到返回" + Arrays.toString(data));
            // Filtering and mOldBuf run only while a read listener is set; payloads arriving
            // without one are not remembered.
            if (bleReadDataListener != null) {
                boolean isSame = checkisSame(data, mOldBuf);
                Log.d(TAG, "isSame:" + isSame);
                // For example, two [5, 1, 0] notifications in a row reach the listener once, but
                // the same payload after a different one is delivered again.
                if (isSame) return;
                BluetoothDevice device = gatt.getDevice();
                bleReadDataListener.onReadData(device, data);
                mOldBuf = data;
            }
        }
    };

    /**
     * Timeout posted by connect() and reconnect() and posted at once when the lock service is
     * missing; it reports CONNECTION_FAILED, then disconnect() also reports DISCONNECTING.
     */
    private Runnable runnableStopConnect = new Runnable() {
        @Override
        public void run() {
            bleConnectState = BleEnum.BleConnectState.CONNECTION_FAILED;
            if (bleConnectStateListener != null && bluetoothGatt != null) {
                BluetoothDevice device = bluetoothGatt.getDevice();
                bleConnectStateListener.onConnectState(device, bleConnectState);
            }
            if (bluetoothGatt != null) {
                disconnect();
            }
        }
    };
    private int connectTime;
    /**
     * Bound to the Looper of the constructing thread, which must have one; the timeout runs there.
     */
    private Handler handler = new Handler();

    public BleConnectService(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    /**
     * connectTime is in milliseconds and is stored before the CONNECTED check, so reconnect() uses
     * the latest value even when this call returns early.
     */
    public void connect(String address, int connectTime) {

        this.connectTime = connectTime;

        if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
            return;
        }

        // A malformed address throws IllegalArgumentException here, before any state change or
        // timeout.
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);

        bleConnectState = BleEnum.BleConnectState.CONNECTING;
        if (bleConnectStateListener != null) {
            bleConnectStateListener.onConnectState(bluetoothDevice, bleConnectState);
        }

        // Only a STATE_CONNECTED callback removes this; otherwise it fires after connectTime ms.
        handler.postDelayed(runnableStopConnect, connectTime);

        new Thread() {
            @Override
            public void run() {
                // A disconnect() or close() that came first has left CONNECTING: nothing is opened.
                synchronized (BleConnectService.this) {
                    if (bluetoothGatt == null && bleConnectState == BleEnum.BleConnectState.CONNECTING) {
                        bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
                    }
                }
            }
        }.start();
    }

    /**
     * Reuses the existing gatt, so it does nothing once disconnect() or close() has nulled it; it
     * neither sets CONNECTING nor notifies the listener.
     */
    public void reconnect() {
        if (bluetoothGatt != null) {
            if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
                return;
            }
            handler.postDelayed(runnableStopConnect, connectTime);
            new Thread() {
                @Override
                public void run() {
                    boolean initiated = bluetoothGatt.connect();
                    Log.d(BleConnectService.class.getSimpleName(), "reconnect:" + String.valueOf(initiated));
                }
            }.start();
        }
    }

    public void write(byte[] cmdData) {
        if (writeCharacteristic != null && bluetoothGatt != null) {
            Log.d(BleConnectService.class.getSimpleName(), "write:" + Arrays.toString(cmdData));
            writeCharacteristic.setValue(cmdData);
            bluetoothGatt.writeCharacteristic(writeCharacteristic);
        }
    }

    /**
     * Closes and nulls the gatt, so a later reconnect() does nothing and connect() opens a new
     * one. A close delivers no more callbacks, so the state and the write characteristic are reset
     * here; a connect still waiting for its gatt opens none.
     */
    public synchronized void disconnect() {
        if (bluetoothGatt != null) {
            bleConnectState = BleEnum.BleConnectState.DISCONNECTING;
            if (bleConnectStateListener != null) {
                BluetoothDevice device = bluetoothGatt.getDevice();
                bleConnectStateListener.onConnectState(device, bleConnectState);
            }
            bluetoothGatt.disconnect();
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
                bluetoothGatt=null;
            }
        }
        bleConnectState = BleEnum.BleConnectState.DISCONNECTED;
        writeCharacteristic = null;
    }

    /**
     * True only when the lengths are equal and every position matches; a null previous buffer
     * gives false, and [1,2,3] against [1,2,4] counts 2 of 3, so false.
     */
    private boolean checkisSame(byte[] data, byte[] mOldBuf) {
        boolean isSame = false;
        if (mOldBuf!=null&&data.length==mOldBuf.length) {
            int checkLength = 0;
            for (int i = 0; i < data.length; i++) {
                if (data[i]==mOldBuf[i]) {
                    checkLength++;
                }
            }
            Log.d(TAG, "checkLength:" + checkLength + "\nbufferLength:" + data.length+"\noldbufferLength:"+mOldBuf.length);
            if (checkLength== data.length&&checkLength == mOldBuf.length) {
                isSame = true;
            }
        }
        return isSame;
    }

    public void addBleReadDataListener(BleReadDataListener bleReadDataListener) {
        this.bleReadDataListener = bleReadDataListener;
    }

    public void removeBleReadDataListener() {
        this.bleReadDataListener = null;
    }

    public void addBleConnectStateListener(BleConnectStateListener bleConnectStateListener) {
        this.bleConnectStateListener = bleConnectStateListener;
    }

    public void removeBleConnectStateListener() {
        this.bleConnectStateListener = null;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public BleEnum.BleConnectState getBleConnectState() {
        return bleConnectState;
    }

    /**
     * Besides disconnecting, it drops both listeners so no later callback or timeout reaches them.
     */
    public void close() {
        disconnect();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        removeBleConnectStateListener();
        removeBleReadDataListener();
    }

    public interface BleReadDataListener {
        void onReadData(BluetoothDevice device, byte[] data);
    }

    public interface BleConnectStateListener {
        void onConnectState(BluetoothDevice device, BleEnum.BleConnectState bleConnectState);
    }
}
