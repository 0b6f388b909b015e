package com.dallero.odevble.bluetooth.connect;

/**
 * connState is a BluetoothProfile state code, or -1 after an error.
 */
public interface IConnectCallback {
    /**
     * 连接状态改变回调，要根据返回的状态进行具体操作
     * @param connState 连接状态
     */
    void onConnectStateChange(int connState);
}
