/*
 * Receives changed characteristic values as raw bytes, and errors through onError.
 */
package com.dallero.odevble.bluetooth.notify;

public interface INotificationCallback {

    void onCharacteristicChanged(byte[] data);

    void onError(Throwable e);
}
