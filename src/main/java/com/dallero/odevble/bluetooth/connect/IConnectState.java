/*
 * Contract for reading the current connection state and connected device, and for registering a
 * state-change listener.
 */
package com.dallero.odevble.bluetooth.connect;

import com.dallero.odevble.entity.OdevBleDevice;

public interface IConnectState {
    // 连接状态
    boolean isConnected();
    // 获取连接的设备
    OdevBleDevice getObserveDevice();
    // 获取连接状态
    int getConnectState();
    // 设置连接状态改变的回调接口
    void setConnStateChangeCallback(IConnectCallback callback);
}
