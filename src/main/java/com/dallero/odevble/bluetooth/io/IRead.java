package com.dallero.odevble.bluetooth.io;

/**
 * Reading reports its result through the callback, not a return value.
 */
public interface IRead {


    /**
     * Read data from the device.
     */
    void read(IReadCallback iReadCallback);

}
