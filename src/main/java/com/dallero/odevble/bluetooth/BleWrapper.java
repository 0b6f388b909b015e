/*
 * Combines scanning, connecting, connection-state tracking, reading, writing, Bluetooth enabling
 * and notifications behind one object, handing each interface to its own implementation. The
 * constructor builds the scan, connection-state, connection and enable helpers once, around a
 * single RxBleClient. The read, write and notification helpers exist only while the state callback
 * reports a connected device. A caller must install a state callback through
 * setConnStateChangeCallback before connecting, because that wrapper is what creates and clears
 * the I/O helpers.
 */
package com.dallero.odevble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dallero.odevble.bluetooth.connect.ConnectImpl;
import com.dallero.odevble.bluetooth.connect.ConnectStateImpl;
import com.dallero.odevble.bluetooth.connect.IConnect;
import com.dallero.odevble.bluetooth.connect.IConnectCallback;
import com.dallero.odevble.bluetooth.connect.IConnectState;
import com.dallero.odevble.bluetooth.enable.EnableImpl;
import com.dallero.odevble.bluetooth.enable.IEnable;
import com.dallero.odevble.bluetooth.io.IRead;
import com.dallero.odevble.bluetooth.io.IReadCallback;
import com.dallero.odevble.bluetooth.io.IWrite;
import com.dallero.odevble.bluetooth.io.IWriteCallback;
import com.dallero.odevble.bluetooth.io.ReadImpl;
import com.dallero.odevble.bluetooth.io.WriteImpl;
import com.dallero.odevble.bluetooth.notify.INotification;
import com.dallero.odevble.bluetooth.notify.INotificationCallback;
import com.dallero.odevble.bluetooth.notify.NotificationImpl;
import com.dallero.odevble.bluetooth.scan.IScan;
import com.dallero.odevble.bluetooth.scan.IScanBatchCallback;
import com.dallero.odevble.bluetooth.scan.IScanCallback;
import com.dallero.odevble.bluetooth.scan.ScanImpl;
import com.dallero.odevble.entity.OdevBleDevice;
import com.polidea.rxandroidble.RxBleClient;

/**
 *
 * ble多接口聚合类，包含扫描/连接/读/写/通知等多接口
 */
public class BleWrapper implements IScan, IConnect, IConnectState, IRead, IWrite, IEnable, INotification {
    private IScan mIScan;
    private IConnect mIConnect;
    private IConnectState mIConnectState;
    private IRead mIRead;
    private IWrite mIWrite;
    private IEnable mIEnable;
    private INotification mINotification;
    private RxBleClient mRxBleClient;
    private Context mContext;
    /**
     * Kept so that a notification callback registered before any connection exists can be attached
     * once the link comes up.
     */
    private INotificationCallback mINotificationCallback;

    /**
     * 构造函数，创建扫描/连接状态/连接/开关的具体实现
     */
    public BleWrapper(Context context) {
        mContext = context;
        // One client is shared by the scanner and the connector, so both look up devices through
        // the same instance.
        mRxBleClient = RxBleClient.create(context);

        mIScan = new ScanImpl(mRxBleClient);

        // The state tracker needs the concrete ScanImpl to turn a connected device's MAC address
        // back into a scanned OdevBleDevice. The connector needs the concrete ConnectStateImpl to
        // record stream errors as state -1.
        mIConnectState = new ConnectStateImpl((ScanImpl) mIScan);
        mIConnect = new ConnectImpl(mRxBleClient, (ConnectStateImpl) mIConnectState);
        mIEnable = new EnableImpl(mContext);
    }

    @Override
    public void scan(IScanCallback iScanCallback) {

        // Only one scan may run at a time; a second request is refused through the callback's
        // onError rather than by throwing.
        if (mIScan.isScanning()) {
            iScanCallback.onError(new Exception("ble is already scanning"));
            return;
        }

        mIScan.scan(iScanCallback);
    }

    @Override
    public void scanBatch(IScanBatchCallback iScanBatchCallback, long peroid) {
        if (mIScan.isScanning()) {
            iScanBatchCallback.onError(new Exception("ble is already scanning"));
            return;
        }

        mIScan.scanBatch(iScanBatchCallback, peroid);
    }

    @Override
    public void stopScan() {
        mIScan.stopScan();
    }

    @Override
    public boolean isScanning() {
        return mIScan.isScanning();
    }

    @Override
    public boolean connect(OdevBleDevice device) {
        boolean isconn = false;
        // A new connection is refused while one is pending or up; any other state, including -1
        // and DISCONNECTING, lets it proceed. The state is set to CONNECTING and the state
        // observer is attached before the connection starts, so the first library state change is
        // not missed. Returns true only when an attempt was launched.
        if (mIConnectState.getConnectState() != BluetoothProfile.STATE_CONNECTING
                && mIConnectState.getConnectState() != BluetoothProfile.STATE_CONNECTED) {
            ((ConnectStateImpl) mIConnectState).setConnState(BluetoothProfile.STATE_CONNECTING);
            ((ConnectStateImpl) mIConnectState).setConnectDevice(mRxBleClient.getBleDevice(device.getDevice().getAddress()));
            mIConnect.connect(device);
            isconn = true;
        }
        return isconn;
    }

    @Override
    public boolean disconnect() {
        // The state is set to DISCONNECTING right after the trigger fires; the library's state
        // stream later moves it on, normally to DISCONNECTED.
        mIConnect.disconnect();
        ((ConnectStateImpl) mIConnectState).setConnState(BluetoothProfile.STATE_DISCONNECTING);
        return true;
    }

    @Override
    public BluetoothGatt getBluetoothGatt() {
        return mIConnect.getBluetoothGatt();
    }

    @Override
    public boolean refreshDeviceCache(OdevBleDevice device) {
        return mIConnect.refreshDeviceCache(device);
    }

    @Override
    public void read(IReadCallback iReadCallback) {
        // Before a connection mIRead is null, so the read request is dropped with no error
        // callback, unlike write.
        if (mIRead != null && iReadCallback != null) {
            mIRead.read(iReadCallback);
        }
    }

    @Override
    public void write(byte[] data, IWriteCallback iWriteCallback) {
        if (mIWrite != null) {
            mIWrite.write(data, iWriteCallback);
        } else {
            if (iWriteCallback != null) {
                iWriteCallback.onError(new Exception("No device connected"));
            }
        }
    }

    @Override
    public void write(String UUIDStr, byte[] data, IWriteCallback iWriteCallback) {
        if (mIWrite != null) {
            mIWrite.write(UUIDStr, data, iWriteCallback);
        } else {
            if (iWriteCallback != null) {
                iWriteCallback.onError(new Exception("No device connected"));
            }
        }
    }

    @Override
    public boolean isEnable() {
        return mIEnable.isEnable();
    }

    @Override
    public boolean enable() {
        return mIEnable.enable();
    }

    @Override
    public synchronized boolean isConnected() {
        return mIConnectState.isConnected();
    }

    @Override
    public synchronized OdevBleDevice getObserveDevice() {
        return mIConnectState.getObserveDevice();
    }

    @Override
    public int getConnectState() {
        return mIConnectState.getConnectState();
    }

    @Override
    public void setConnStateChangeCallback(final IConnectCallback callback) {
        mIConnectState.setConnStateChangeCallback(new IConnectCallback() {
            @Override
            public void onConnectStateChange(int connState) {
                // Each time the state reaches CONNECTED, fresh read, write and notification
                // helpers are built on the connector's shared connection observable, and any other
                // state discards them. A stored notification callback is attached here, and the
                // caller's callback runs last.
                if (connState == BluetoothProfile.STATE_CONNECTED) {
                    //连接成功后才能能生成mIRead mIWrite mINotification
                    mIWrite = new WriteImpl(((ConnectImpl) mIConnect).getConnObservable());
                    mIRead = new ReadImpl(((ConnectImpl) mIConnect).getConnObservable());
                    mINotification = new NotificationImpl(((ConnectImpl) mIConnect).getConnObservable());
                    if (mINotificationCallback != null) {
                        mINotification.setNotification(mINotificationCallback);
                    }
                } else {
                    mIWrite = null;
                    mIRead = null;
                    mINotification = null;
                }
                callback.onConnectStateChange(connState);
            }
        });
    }

    @Override
    public void setNotification(INotificationCallback callback) {
        // The callback is stored even without a connection and attached by the state wrapper above
        // when CONNECTED arrives; if already connected, it is attached at once.
        mINotificationCallback = callback;
        if (mINotification != null && mINotificationCallback != null) {
            mINotification.setNotification(mINotificationCallback);
        }
    }

}
