/*
 * Exposes the whole BLE feature set as a process-wide singleton that forwards each call unchanged
 * to one BleWrapper. init must store a Context before the first getInstance call, which builds the
 * wrapper with that Context. Later init calls change what getContext returns but not the Context
 * held by the existing wrapper.
 */
package com.dallero.odevble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.dallero.odevble.bluetooth.connect.IConnect;
import com.dallero.odevble.bluetooth.connect.IConnectCallback;
import com.dallero.odevble.bluetooth.connect.IConnectState;
import com.dallero.odevble.bluetooth.enable.IEnable;
import com.dallero.odevble.bluetooth.io.IRead;
import com.dallero.odevble.bluetooth.io.IReadCallback;
import com.dallero.odevble.bluetooth.io.IWrite;
import com.dallero.odevble.bluetooth.io.IWriteCallback;
import com.dallero.odevble.bluetooth.notify.INotification;
import com.dallero.odevble.bluetooth.notify.INotificationCallback;
import com.dallero.odevble.bluetooth.scan.IScan;
import com.dallero.odevble.bluetooth.scan.IScanBatchCallback;
import com.dallero.odevble.bluetooth.scan.IScanCallback;
import com.dallero.odevble.entity.OdevBleDevice;

public class OdevBleClient implements IScan, IConnect, IConnectState, IWrite, IRead, IEnable, INotification {

    /**
     * Base log tag; the connector appends "_conn" to it.
     */
    public static final String TAG_ODEVBLE = "odevble";
    private BleWrapper mBleWrapper;
    private static Context sContext;
    /**
     * volatile so that a thread which sees a non-null instance in the unlocked first check also
     * sees the fully constructed object.
     */
    private static volatile OdevBleClient sInstance = null;

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Only stores the Context; nothing is created until getInstance runs.
        sContext = context;
    }

    /**
     * 得到上下文环境
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 获取实例，同步，第一次创建时会调用new OdevBleClient()进行实例化
     *
     * @return 返回OdevBleClient单例对象
     */
    public static OdevBleClient getInstance() {
        // Double-checked locking: the unlocked check avoids locking on every call, and the second
        // check inside the lock stops two threads that both saw null from each creating an
        // instance. If init has not run, this throws IllegalStateException and leaves sInstance
        // null, so a call made after init can still succeed.
        if (sInstance == null) {
            synchronized (OdevBleClient.class) {
                if (sInstance == null) {
                    if (sContext == null)
                        throw new IllegalStateException("init() should be invoked first");
                    sInstance = new OdevBleClient();
                }
            }
        }
        return sInstance;
    }

    private OdevBleClient() {
        // The wrapper creates its RxBleClient here, so the Context must already be set.
        mBleWrapper = new BleWrapper(sContext);
    }

    /**
     * 连接ble设备
     */
    @Override
    public boolean connect(OdevBleDevice device) {
        return mBleWrapper.connect(device);
    }

    /**
     * 断连目前连接的ble设备
     */
    @Override
    public boolean disconnect() {
        return mBleWrapper.disconnect();
    }

    @Override
    public BluetoothGatt getBluetoothGatt() {
        return mBleWrapper.getBluetoothGatt();
    }

    @Override
    public boolean refreshDeviceCache(OdevBleDevice device) {
        return mBleWrapper.refreshDeviceCache(device);
    }

    @Override
    public boolean isConnected() {
        return mBleWrapper.isConnected();
    }

    @Override
    public OdevBleDevice getObserveDevice() {
        return mBleWrapper.getObserveDevice();
    }

    @Override
    public int getConnectState() {
        return mBleWrapper.getConnectState();
    }

    @Override
    public void setConnStateChangeCallback(IConnectCallback callback) {
        // Must be called before connecting for reads, writes and notifications to work, since the
        // wrapper builds those helpers only inside this callback.
        mBleWrapper.setConnStateChangeCallback(callback);
    }

    @Override
    public void read(IReadCallback iReadCallback) {
        mBleWrapper.read(iReadCallback);
    }

    @Override
    public void scan(IScanCallback iScanCallback) {
        mBleWrapper.scan(iScanCallback);
    }

    @Override
    public void scanBatch(IScanBatchCallback iScanBatchCallback, long period) {
        mBleWrapper.scanBatch(iScanBatchCallback, period);
    }

    @Override
    public void stopScan() {
        mBleWrapper.stopScan();
    }

    @Override
    public boolean isScanning() {
        return mBleWrapper.isScanning();
    }

    @Override
    public void write(byte[] data, IWriteCallback iWriteCallback) {
        mBleWrapper.write(data, iWriteCallback);
    }

    @Override
    public void write(String UUIDStr, byte[] data, IWriteCallback iWriteCallback) {
        mBleWrapper.write(UUIDStr, data, iWriteCallback);
    }

    @Override
    public boolean isEnable() {
        return mBleWrapper.isEnable();
    }

    @Override
    public boolean enable() {
        return mBleWrapper.enable();
    }

    @Override
    public void setNotification(INotificationCallback callback) {
        mBleWrapper.setNotification(callback);
    }
}
