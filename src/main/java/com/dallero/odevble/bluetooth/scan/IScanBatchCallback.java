package com.dallero.odevble.bluetooth.scan;

import com.dallero.odevble.entity.OdevBleDevice;

import java.util.List;

/**
 * Batch form of IScanCallback; each list holds devices seen since the previous batch.
 */
public interface IScanBatchCallback {

    /** Scan Start */
    void onStart();

    /** Scan event */
    void onScanBatch(List<OdevBleDevice> odevBleDevices);

    /** Scan complete event */
    void onStop();

    /** Exceptional event */
    void onError(Throwable throwable);
}
