/*
 * Scans through RxAndroidBle for BLE devices whose name starts with "odev" in any case, and
 * reports them on the main thread. scan stops any running scan and starts a low-latency one. It
 * names each match from its advertising record, stores it for getOdevDeviceByMacAddr and passes it
 * on. scanBatch wraps scan with a buffering callback and a timer that delivers sorted batches.
 * Unsubscribing the scan also ends the timer and sends onStop.
 */
package com.dallero.odevble.bluetooth.scan;

import android.text.TextUtils;

import com.dallero.odevble.bluetooth.OdevBleClient;
import com.dallero.odevble.entity.OdevBleDevice;
import com.dallero.odevble.util.Logger;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.scan.ScanFilter;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ScanImpl implements IScan {

    private RxBleClient mRxBleClient;
    /**
     * The live scan; clearScanSubscription sets it to null once it is unsubscribed, and isScanning
     * relies on that.
     */
    private Subscription mScanSubscription;
    /**
     * The batch timer from scanBatch; stopScan and clearScanSubscription end it together with the
     * scan.
     */
    private Subscription mIntervalSubscription;
    /**
     * Every device reported since construction; it is only added to and is searched by MAC
     * address.
     */
    private final Set<OdevBleDevice> mScannedOdevDevices = new HashSet<>();
    /**
     * clearScanSubscription sends onStop to this callback, so in batch mode it is the buffering
     * wrapper.
     */
    private IScanCallback mScanCallback;

    public ScanImpl(RxBleClient rxBleClient) {
        this.mRxBleClient = rxBleClient;
    }

    @Override
    public void scan(final IScanCallback iScanCallback) {
        // With no callback nothing starts, and any running scan keeps going.
        if (iScanCallback == null) return;
        // A scan still running is stopped first, so its subscriptions are not lost.
        stopScan();
        // This is set only after stopScan, so the old scan's onStop reaches its own callback. In
        // batch mode onStart starts the new timer here, after stopScan, so the new timer survives.
        mScanCallback = iScanCallback;
        iScanCallback.onStart();
        // Build a new scanning setting.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();

        // Build a new scanning filter.
        ScanFilter filter = new ScanFilter.Builder()
                .build();

        // Trigger scanning
        mScanSubscription = mRxBleClient.scanBleDevices(settings, filter)
                .filter(new Func1<ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult) {
                        // Devices without a name are dropped; for example "ODEV-12" passes and
                        // "Dev1" does not.
                        String deviceName = scanResult.getBleDevice().getBluetoothDevice().getName();
                        return deviceName != null &&
                                deviceName.toLowerCase().startsWith("odev");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        clearScanSubscription();
                    }
                })
                .subscribe(
                        new Action1<ScanResult>() {
                            @Override
                            public void call(ScanResult scanResult) {
                                final byte[] scanRecord = scanResult.getScanRecord().getBytes();
                                final OdevBleDevice odevBleDevice = new OdevBleDevice(
                                        scanResult.getBleDevice().getBluetoothDevice(),
                                        scanResult.getRssi(),
                                        scanRecord);

                                String realName = parseName(scanRecord);
                                // Falls back to the device's own name when the record has no name
                                // field or an empty one.
                                if (TextUtils.isEmpty(realName)) realName = scanResult.getBleDevice().getName();
                                odevBleDevice.setName(realName);

                                mScannedOdevDevices.add(odevBleDevice);
                                //Notify the result of the scan.
                                iScanCallback.onScan(odevBleDevice);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                iScanCallback.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Walks the record as length-type-data fields, where the length counts the type byte, and
     * returns the first short or complete name, or null. For example, 02 01 06 05 09 'o' 'd' 'e'
     * 'v': length 2, type 01 skips one byte to index 3, then length 5, type 09 copies four bytes
     * and gives "odev".
     */
    private String parseName(byte[] scanRecord) {
        int index = 0;
        while (index < scanRecord.length - 2) {
            final int len = scanRecord[index++] & 0xff;
            if (len == 0) break;

            int type = scanRecord[index++] & 0xff;
            switch (type) {
                //0x08 DEVICE_NAME_SHORT; 0x09 DEVICE_NAME_COMPLETE
                case 0x09:
                case 0x08:
                    // A name that would run past the record's end yields null instead of an
                    // out-of-bounds read.
                    if (len - 1 > scanRecord.length - index) return null;
                    byte[] nameByte = new byte[len - 1];
                    for (int i = 0; i < len - 1; i++) {
                        nameByte[i] = scanRecord[index++];
                    }
                    return new String(nameByte);
                default:
                    // Skips this field's data; a length past the end simply ends the loop.
                    index += (len - 1);
                    break;
            }
        }
        return null;
    }

    @Override
    public void scanBatch(final IScanBatchCallback iScanBatchCallback, final long peroid) {
        if (iScanBatchCallback == null) return;
        // Reuses scan, so stopScan, isScanning and the device lookup behave the same in batch
        // mode.
        scan(new IScanCallback() {

            // Holds the devices seen since the last tick; onScan and the timer both touch it only
            // on the main thread.
            Set<OdevBleDevice> mDevicesCache = new HashSet<>();

            @Override
            public void onStart() {
                iScanBatchCallback.onStart();
                // interval fires first after one period and then once every period in
                // milliseconds; with 1000, each batch covers about a second, and an empty list is
                // still delivered.
                mIntervalSubscription = Observable.interval(peroid, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                                clearIntervalSubscription();
                            }
                        })
                        .subscribe(
                                new Subscriber<Long>() {
                                    @Override
                                    public void onCompleted() {
                                        Logger.v(OdevBleClient.TAG_ODEVBLE, "scan >>> onCompleted()");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        iScanBatchCallback.onError(e);
                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        List<OdevBleDevice> odevBleDevices = new ArrayList<OdevBleDevice>(mDevicesCache);
                                        Collections.sort(odevBleDevices, ODEV_BLE_DEVICE_COMPARATOR);
                                        iScanBatchCallback.onScanBatch(odevBleDevices);
                                        mDevicesCache.clear();
                                    }
                                }
                        );
            }

            @Override
            public void onScan(OdevBleDevice odevBleDevice) {
                mDevicesCache.add(odevBleDevice);
            }

            @Override
            public void onStop() {
                iScanBatchCallback.onStop();
            }

            @Override
            public void onError(Throwable throwable) {
                iScanBatchCallback.onError(throwable);
            }

        });
    }

    /**
     * Interrupt and unsubscribe scan.
     */
    public void stopScan() {
        // Unsubscribing runs the doOnUnsubscribe actions, which set these fields to null and send
        // onStop.
        if (mScanSubscription != null) {
            mScanSubscription.unsubscribe();
        }
        if (mIntervalSubscription != null) {
            mIntervalSubscription.unsubscribe();
        }
    }

    /**
     * Whether a scan is running.
     */
    public boolean isScanning() {
        // The null check covers both no scan yet and a scan already cleared.
        return mScanSubscription != null && !mScanSubscription.isUnsubscribed();
    }

    private void clearScanSubscription() {
        mScanSubscription = null;
        if (mIntervalSubscription != null) mIntervalSubscription.unsubscribe();
        if (mScanCallback != null) mScanCallback.onStop();
    }

    private void clearIntervalSubscription() {
        mIntervalSubscription = null;
    }

    /**
     * Orders batches by MAC address string, so "11:..." comes before "AA:...".
     */
    private static final Comparator<OdevBleDevice> ODEV_BLE_DEVICE_COMPARATOR = new Comparator<OdevBleDevice>() {
        @Override
        public int compare(OdevBleDevice o1, OdevBleDevice o2) {
            return o1.getDevice().getAddress().compareTo(o2.getDevice().getAddress());
        }
    };

    /**
     * Linear search over every device seen so far; returns null when nothing matches.
     */
    public OdevBleDevice getOdevDeviceByMacAddr(String macAddr) {
        for (OdevBleDevice odevBleDevice : mScannedOdevDevices) {
            if (TextUtils.equals(odevBleDevice.getDevice().getAddress(), macAddr))
                return odevBleDevice;
        }
        return null;
    }
}
