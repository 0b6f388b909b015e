package com.dallero.odevble.bluetooth.io;

/**
 * Receives either the bytes read or the failure of a read.
 */
public interface IReadCallback {

    /** Read event */
    void onRead(byte[] data);

    /** Exceptional event */
    void onError(Throwable throwable);
}
