package com.dallero.odevble.bluetooth.enable;

/**
 * Checks and turns on the local Bluetooth adapter.
 */
public interface IEnable {

    /**
     * Whether bluetooth is enable.
     */
    boolean isEnable();

    /**
     * Enable bluetooth.
     */
    boolean enable();
}
