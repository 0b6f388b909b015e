/*
 * Requests one read of a characteristic over a connection stream supplied at construction, and
 * reports the bytes or the error to a callback on the Android main thread. Each call to read
 * subscribes to that stream again. Each connection it emits is flatMapped into a
 * readCharacteristic request.
 */
package com.dallero.odevble.bluetooth.io;

import com.polidea.rxandroidble.RxBleConnection;

import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class ReadImpl implements IRead {

    /**
     * Shared with no other state here; every read call builds its own chain on top of it.
     */
    private Observable<RxBleConnection> mConnObservable;

    public ReadImpl(Observable<RxBleConnection> connObservable) {
        this.mConnObservable = connObservable;
    }

    @Override
    public void read(final IReadCallback iReadCallback) {
        // Reads the characteristic that also notifies, the module's receive side.
        mConnObservable
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                        // The UUID string is parsed on each call; WriteImpl.N_UUID is the same
                        // constant NotificationImpl subscribes to.
                        return rxBleConnection.readCharacteristic(UUID.fromString(WriteImpl.N_UUID));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<byte[]>() {
                            @Override
                            public void call(byte[] data) {
                                // Runs on the main thread because of observeOn, so the callback
                                // may touch views directly.
                                iReadCallback.onRead(data);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any failure in the connection or the read lands here and ends
                                // this subscription.
                                iReadCallback.onError(throwable);
                            }
                        }
                );
    }
}
