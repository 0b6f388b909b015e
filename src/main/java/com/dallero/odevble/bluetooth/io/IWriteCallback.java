package com.dallero.odevble.bluetooth.io;

/**
 * Receives the outcome of one write: its result bytes or its failure.
 */
public interface IWriteCallback {

    /** Success event */
    void onWrite(byte[] data);

    /** Exceptional event */
    void onError(Throwable throwable);
}
