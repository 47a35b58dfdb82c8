/*
 * Contract for the lock search screen. The presenter checks a MAC with the server and refreshes
 * the list; the view receives the existence code, a lock random number, each device's connection
 * state and the scan state.
 */
package com.meltenia.publiclock.fragment.openlock.presenter;

import android.bluetooth.BluetoothDevice;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.ble.BleEnum;

public interface SearchLockContract {
    interface SearchLockView extends IView{
        void lockExisted(int code);
        void getLockRandomNum(int randomNum);
        void connectState(BluetoothDevice device, BleEnum.BleConnectState connectState);
        void scanState(BleEnum.BleScanState bleScanState);
    }

    interface SearchLockModel extends IModel{
        void checkLockExit(String mac);
        void refreshList();
    }
}
