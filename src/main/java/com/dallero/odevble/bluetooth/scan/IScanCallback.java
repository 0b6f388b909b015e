package com.dallero.odevble.bluetooth.scan;

import com.dallero.odevble.entity.OdevBleDevice;

/**
 * One scan's lifecycle: onStart first, onScan per match, then onStop.
 */
public interface IScanCallback {

    /** Scan Start */
    void onStart();

    /** Scan event */
    void onScan(OdevBleDevice odevBleDevice);

    /** Scan complete event */
    void onStop();

    /** Exceptional event */
    void onError(Throwable throwable);
}
