/*
 * Opens and closes a GATT connection to one device through RxAndroidBle and keeps the resulting
 * connection stream so other helpers can reuse it. connect builds a shared connection observable
 * that ends when disconnect pushes a value into the trigger subject. The first emission captures
 * the underlying BluetoothGatt by reflection and starts service discovery, and a stream error is
 * recorded in the state tracker as state -1. getConnObservable hands this stream to the I/O
 * helpers, and refreshDeviceCache acts on the captured BluetoothGatt.
 */
package com.dallero.odevble.bluetooth.connect;

import android.bluetooth.BluetoothGatt;

import com.dallero.odevble.bluetooth.OdevBleClient;
import com.dallero.odevble.entity.OdevBleDevice;
import com.dallero.odevble.util.Logger;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.internal.connection.RxBleConnectionImpl;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class ConnectImpl implements IConnect {
    private static final String TAG_CONN = OdevBleClient.TAG_ODEVBLE + "_conn";
    private RxBleClient mClient;
    /**
     * One subject serves every connection, and an emission ends whichever stream is active. A
     * PublishSubject does not replay, so a trigger fired before connect has no effect on a later
     * connection.
     */
    private PublishSubject<Void> mDisconnectTriggerSubject = PublishSubject.create();
    private ConnectStateImpl mConnectStateImpl;
    private Observable<RxBleConnection> mConnObservable;
    /**
     * Held weakly, so it yields null once the GATT object is collected, and getBluetoothGatt then
     * returns null.
     */
    private WeakReference<BluetoothGatt> mBluetoothGattRef;

    public ConnectImpl(RxBleClient rxBleClient, ConnectStateImpl connectStateImpl) {
        this.mClient = rxBleClient;
        this.mConnectStateImpl = connectStateImpl;
    }

    @Override
    public boolean connect(OdevBleDevice device) {
        // Always returns true; failures show up later through the stream's error handler, not
        // through this result.
        RxBleDevice bleDevice = mClient.getBleDevice(device.getDevice().getAddress());
        doConnect(bleDevice);
        return true;
    }

    private void doConnect(final RxBleDevice bleDevice) {

        // autoConnect false requests a direct connection attempt, and takeUntil closes the
        // connection when disconnect fires. ConnectionSharingAdapter lets later subscribers share
        // this one connection instead of each opening another.
        mConnObservable = bleDevice
                .establishConnection(false) // <-- autoConnect flag
                .takeUntil(mDisconnectTriggerSubject)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ConnectionSharingAdapter())
        ;

        mConnObservable.subscribe(new Action1<RxBleConnection>() {
            @Override
            public void call(RxBleConnection rxBleConnection) {
                // The library does not expose the BluetoothGatt, so its private bluetoothGatt
                // field is read by reflection. If the field is missing or inaccessible, the stack
                // trace is printed and mBluetoothGattRef keeps its previous value.
                if (rxBleConnection instanceof RxBleConnectionImpl) {
                    try {
                        Field gattField = RxBleConnectionImpl.class.getDeclaredField("bluetoothGatt");
                        gattField.setAccessible(true);

                        mBluetoothGattRef = new WeakReference<BluetoothGatt>((BluetoothGatt) gattField.get(rxBleConnection));
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                // Discovered services are only logged; nothing stores them.
                rxBleConnection.discoverServices().subscribe(new Action1<RxBleDeviceServices>() {
                    @Override
                    public void call(RxBleDeviceServices rxBleDeviceServices) {
                        Logger.v(TAG_CONN, "service found, rxBleDeviceServices = " + rxBleDeviceServices);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.v(TAG_CONN, "error during finding service, throwable = " + throwable);
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // -1 is an error marker outside the BluetoothProfile states, and ConnectStateImpl
                // keeps it from being overwritten by a later DISCONNECTED.
                mConnectStateImpl.setConnState(-1);
            }
        }
        );
    }

    @Override
    public boolean disconnect() {
        if (mDisconnectTriggerSubject != null) {
            mDisconnectTriggerSubject.onNext(null);
        }
        return true;
    }

    @Override
    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGattRef == null ? null : mBluetoothGattRef.get();
    }

    @Override
    public boolean refreshDeviceCache(OdevBleDevice device) {
        boolean result = false;
        final BluetoothGatt gatt = getBluetoothGatt();
        if (gatt != null) {
            try {
                // 利用反射来查找该方法
                Method localMethod = gatt.getClass().getMethod("refresh", new Class[0]);
                if (localMethod != null) {
                    result = (Boolean) localMethod.invoke(gatt, new Object[0]);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Null until connect has run; BleWrapper reads it when CONNECTED is reported.
     */
    public Observable<RxBleConnection> getConnObservable() {
        return mConnObservable;
    }
}
