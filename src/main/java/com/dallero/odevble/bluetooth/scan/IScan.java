package com.dallero.odevble.bluetooth.scan;

public interface IScan {

    /**
     * Start scanning.
     */
    void scan(IScanCallback callback);


    /**
     * Delivers devices in groups every peroid milliseconds instead of one by one.
     */
    void scanBatch(IScanBatchCallback callback, long peroid);


    /**
     * Stop scan.
     */
    void stopScan();

    /**
     * Whether the scan is being.
     */
    boolean isScanning();

}
