/*
 * Wraps a BLE device with an optional position. Two wrappers are equal when their Bluetooth
 * devices share an address, so sets and maps remove duplicates by address and ignore position.
 */
package com.gardenix.dallero.model;

import android.text.TextUtils;
import android.util.Log;

import com.dallero.odevble.entity.OdevBleDevice;

/**
 * description: 蓝牙设备信息
 */

public class BlueDevice {

    private OdevBleDevice mDevice;
    /**
     * 车 - 或 - 发射器的位置
     */
    private Position mPosition;


    public BlueDevice(OdevBleDevice pDevice) {
        this.mDevice = pDevice;
    }


    public void setPosition(Position pPosition) {
        this.mPosition = pPosition;
    }

    public Position getPosition() {
        return mPosition;
    }


    public OdevBleDevice getDevice() {
        return mDevice;
    }

    public void setDevice(OdevBleDevice pDevice) {
        this.mDevice = pDevice;
    }


    /**
     * @desc 重写hashCode()方法
     */
    @Override
    public int hashCode() {
        // Requires mDevice and its inner device to be non-null. It hashes the same address that
        // equals compares and logs every call at error level.
        int code = mDevice.getDevice().getAddress().hashCode();
        Log.e("BlueDevice_TAG", "hashCode = " + code);
        return code;
    }

    /**
     * @desc 重写equals()方法
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof BlueDevice) {

            // TextUtils.equals treats two null addresses as equal.
            return TextUtils.equals(mDevice.getDevice().getAddress(), ((BlueDevice) obj).getDevice().getDevice().getAddress());
        }

        return false;
    }
}
