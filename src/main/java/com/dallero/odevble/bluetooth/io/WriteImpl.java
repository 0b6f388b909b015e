/*
 * Writes bytes to a BLE characteristic through the RxAndroidBle connection observable given at
 * construction. Each write subscribes to that observable again and flat-maps the connection to a
 * characteristic write. The written value or the error goes to the optional callback on the
 * Android main thread. The two-argument form writes to W_UUID; the three-argument form takes any
 * UUID string.
 */
package com.dallero.odevble.bluetooth.io;

import com.polidea.rxandroidble.RxBleConnection;

import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class WriteImpl implements IWrite {

    private Observable<RxBleConnection> mConnObservable;
    public static final String W_UUID = "0000ffe9-0000-1000-8000-00805f9b34fb";
    /**
     * Characteristic that notifies and is read; it pairs with W_UUID on the module.
     */
    public static final String N_UUID = "0000ffe4-0000-1000-8000-00805f9b34fb";

    public WriteImpl(Observable<RxBleConnection> connObservable) {
        this.mConnObservable = connObservable;
    }

    @Override
    public void write(final byte[] data, final IWriteCallback iWriteCallback) {
        write(W_UUID, data, iWriteCallback);
    }

    @Override
    public void write(final String UUIDStr, final byte[] data, final IWriteCallback iWriteCallback) {
        // UUID.fromString throws on a malformed string, and because it runs inside flatMap, RxJava
        // passes that error to the error action.
        mConnObservable
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                        return rxBleConnection.writeCharacteristic(UUID.fromString(UUIDStr), data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<byte[]>() {
                            @Override
                            public void call(byte[] value) {
                                // A null callback is allowed; the write still runs and its result
                                // is dropped.
                                if (iWriteCallback != null) iWriteCallback.onWrite(value);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (iWriteCallback != null) iWriteCallback.onError(throwable);
                            }
                        }
                );
    }
}
