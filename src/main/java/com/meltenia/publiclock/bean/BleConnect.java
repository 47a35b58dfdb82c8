/*
 * Pairs a BluetoothDevice with its BleEnum connection state. Both are given at construction and
 * can be replaced through the setters, so one instance can follow a connection as its state
 * changes.
 */
package com.meltenia.publiclock.bean;

import android.bluetooth.BluetoothDevice;

import com.meltenia.publiclock.ble.BleEnum;

public class BleConnect {
    BluetoothDevice mDevice;
    BleEnum.BleConnectState state;
    public BleConnect(BluetoothDevice device, BleEnum.BleConnectState state){
        mDevice = device;
        this.state = state;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        this.mDevice = device;
    }

    public BleEnum.BleConnectState getState() {
        return state;
    }

    public void setState(BleEnum.BleConnectState state) {
        this.state = state;
    }
}
