/*
 * Wraps the system Bluetooth adapter, fetched once at construction, so callers can check and
 * switch on Bluetooth through IEnable.
 */
package com.dallero.odevble.bluetooth.enable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class EnableImpl implements IEnable {

    private BluetoothAdapter mBluetoothAdapter;

    public EnableImpl(final Context context) {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public boolean isEnable() {
        return mBluetoothAdapter.isEnabled();
    }

    @Override
    public boolean enable() {
        // True means the request to turn on was accepted, not that Bluetooth is already on.
        return mBluetoothAdapter.enable();
    }
}
