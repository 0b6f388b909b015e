package com.dallero.odevble.entity;

import android.bluetooth.BluetoothDevice;

/**
 * One scanned device: the BluetoothDevice, its rssi and scan record at the time of the scan, and
 * the name shown to the user. Two entries are equal when their MAC addresses are.
 */
public class OdevBleDevice {

    private BluetoothDevice mDevice;
    private int mRssi;
    private byte[] mScanRecord;
    private String mName;

    public OdevBleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.mDevice = device;
        this.mRssi = rssi;
        this.mScanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public int getRssi() {
        return mRssi;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public int hashCode() {
        return mDevice.getAddress().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OdevBleDevice
                && mDevice.getAddress().equals(((OdevBleDevice) obj).getDevice().getAddress());
    }
}
