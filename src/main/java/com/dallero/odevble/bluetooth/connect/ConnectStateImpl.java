/*
 * Tracks the connection state of the device being connected, turning RxAndroidBle state changes
 * into Android BluetoothProfile codes and passing each to the registered callback.
 * setConnectDevice replaces any earlier state subscription with one on the new device, so only the
 * latest device's changes are reported. The state and device accessors are synchronized. The
 * ScanImpl only maps the connected device's MAC address back to the OdevBleDevice found by
 * scanning.
 */
package com.dallero.odevble.bluetooth.connect;

import android.bluetooth.BluetoothProfile;

import com.dallero.odevble.bluetooth.scan.ScanImpl;
import com.dallero.odevble.entity.OdevBleDevice;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ConnectStateImpl implements IConnectState {
    /**
     * Holds a BluetoothProfile state or -1 for an error; it starts at 0, which equals
     * STATE_DISCONNECTED.
     */
    private int mConnState;
    private RxBleDevice mConnectDevice;
    private Subscription mConnStateChangeSubscription;
    private ScanImpl mScanImpl;
    private IConnectCallback mConnectCallback;

    // 构造函数
    public ConnectStateImpl(ScanImpl scanImpl) {
        this.mScanImpl = scanImpl;
    }

    public synchronized int getConnState() {
        return mConnState;
    }

    public synchronized void setConnState(int connState) {
        // Example: after an error the state is -1; an incoming DISCONNECTED (0) is ignored and -1
        // stays, while CONNECTING (1) replaces it, which lets BleWrapper.connect start again.
        if (mConnState != -1 || connState != BluetoothProfile.STATE_DISCONNECTED) {
            // 出错状态(-1)不会被随后的BluetoothProfile.STATE_DISCONNECTED覆盖
            mConnState = connState;
        }
    }

    public synchronized RxBleDevice getConnectDevice() {
        return mConnectDevice;
    }

    public synchronized void setConnectDevice(RxBleDevice connectDevice) {
        this.mConnectDevice = connectDevice;
        // The previous device's stream is unsubscribed first, so its late events cannot overwrite
        // the new device's state.
        if (mConnStateChangeSubscription != null && !mConnStateChangeSubscription.isUnsubscribed()) {
            mConnStateChangeSubscription.unsubscribe();
        }
        mConnStateChangeSubscription = mConnectDevice
                .observeConnectionStateChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Clearing the field means the next setConnectDevice has no stream left to
                        // unsubscribe.
                        mConnStateChangeSubscription = null;
                    }
                })
                .subscribe(new Action1<RxBleConnection.RxBleConnectionState>() {
                    @Override
                    public void call(RxBleConnection.RxBleConnectionState rxBleConnectionState) {
                        // 在此将librx中的状态转换为安卓自带的状态码
                        if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.CONNECTED) {
                            setConnState(BluetoothProfile.STATE_CONNECTED);
                        } else if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.CONNECTING) {
                            setConnState(BluetoothProfile.STATE_CONNECTING);
                        } else if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                            setConnState(BluetoothProfile.STATE_DISCONNECTED);
                        } else if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.DISCONNECTING){
                            setConnState(BluetoothProfile.STATE_DISCONNECTING);
                        }
                        // The callback receives the stored state, not the translated one, so after
                        // an error it gets -1 even when the library reports DISCONNECTED.
                        mConnectCallback.onConnectStateChange(getConnState());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A stream error only records -1; no callback is made for it.
                        setConnState(-1);
                    }
                });
    }


    @Override
    public boolean isConnected() {
        return getConnState() == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public OdevBleDevice getObserveDevice() {
        // Null when no device has been set; otherwise the result depends on the scanner having
        // recorded that MAC address.
        return getConnectDevice() != null ?
                mScanImpl.getOdevDeviceByMacAddr(getConnectDevice().getBluetoothDevice().getAddress()) : null;
    }

    @Override
    public int getConnectState() {
        return getConnState();
    }

    @Override
    public void setConnStateChangeCallback(IConnectCallback callback) {
        mConnectCallback = callback;
    }
}
