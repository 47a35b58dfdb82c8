/*
 * Defines the scan states and the connection states that BleConnectService sets and reports.
 */
package com.meltenia.publiclock.ble;

public class BleEnum {
    public enum BleScanState {
        SCAN_IN,
        SCAN_COMPLETE
    }
    public enum BleConnectState {
        CONNECTING,
        CONNECTED,
        CONNECTION_FAILED,
        DISCONNECTING,
        DISCONNECTED,
    }
}
