/*
 * Subscribes to value-change notifications of a characteristic over a connection stream supplied
 * at construction. Each received byte array, or the error that ends the stream, goes to a callback
 * on the Android main thread. For each emitted connection, setupNotification yields an observable
 * of observables. The second flatMap flattens that, so the subscriber sees plain byte arrays.
 */
package com.dallero.odevble.bluetooth.notify;

import com.dallero.odevble.bluetooth.io.WriteImpl;
import com.polidea.rxandroidble.RxBleConnection;

import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class NotificationImpl implements INotification {

    /**
     * Only read when setNotification builds its chain; each call adds an independent subscription.
     */
    private Observable<RxBleConnection> mConnObservable;

    public NotificationImpl(Observable<RxBleConnection> connObservable) {
        this.mConnObservable = connObservable;
    }

    @Override
    public void setNotification(final INotificationCallback iNotificationCallback) {
        // Enables notifications on the connection and hands every value to the callback until
        // the connection ends.
        mConnObservable
                .flatMap(new Func1<RxBleConnection, Observable<Observable<byte[]>>>() {
                    @Override
                    public Observable<Observable<byte[]>> call(RxBleConnection rxBleConnection) {
                        // Same characteristic UUID that ReadImpl reads, taken from
                        // WriteImpl.N_UUID.
                        return rxBleConnection.setupNotification(UUID.fromString(WriteImpl.N_UUID));
                    }
                })
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> notificationObservable) {
                        // Identity step: returning the inner observable lets flatMap merge its
                        // emissions into the outer stream. Without it the subscriber would receive
                        // Observable objects instead of byte arrays.
                        return notificationObservable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<byte[]>() {
                            @Override
                            public void call(byte[] data) {
                                // Called once per notification, on the main thread because of
                                // observeOn.
                                iNotificationCallback.onCharacteristicChanged(data);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error terminates the Rx chain, so no further notifications
                                // arrive through this subscription after it.
                                iNotificationCallback.onError(throwable);
                            }
                        }
                );
    }
}
