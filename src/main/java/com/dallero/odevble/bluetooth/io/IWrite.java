package com.dallero.odevble.bluetooth.io;

/**
 * The two-argument form leaves the choice of target characteristic to the implementation.
 */
public interface IWrite {
    /**
     * Send data to device.
     */
    void write(byte[] data, IWriteCallback iWriteCallback);

    /**
     * Send data to device.
     */
    void write(String UUIDStr, byte[] data, IWriteCallback iWriteCallback);
}
