/*
 * Contract for opening and closing a BLE connection and for reaching its BluetoothGatt and cache
 * refresh.
 */
package com.dallero.odevble.bluetooth.connect;

import android.bluetooth.BluetoothGatt;

import com.dallero.odevble.entity.OdevBleDevice;

public interface IConnect {
    boolean connect(OdevBleDevice device);

    boolean disconnect();

    BluetoothGatt getBluetoothGatt();

    boolean refreshDeviceCache(OdevBleDevice device);
}
