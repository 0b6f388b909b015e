package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A plain stand-in for the robot device, played inside Robolectric's Bluetooth shadows (no real
 * robot, no real radio). It advertises as an ODEV device, accepts the GATT connection with the
 * module's services (write ffe9, notify/read ffe4 with its 0x2902 descriptor, name ff91), records
 * every written frame, keeps what the commands set, and answers each sensor query with a
 * notification laid out as DataController.onRead parses it: 0xff 0x55, the query's index byte, a
 * type byte, the payload little-endian from byte 4, then 0x0d 0x0a. The public fields are the
 * robot's state; a run sets the sensor fields and reads the others.
 */
public class Robot {

    public static final String MAC = "20:17:0A:0D:00:01";
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    private static final UUID NAME_SERVICE = UUID.fromString("0000ff90-0000-1000-8000-00805f9b34fb");
    private static final UUID NAME = UUID.fromString("0000ff91-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static Robot sRobot;

    /** Every frame written to ffe9, in order. */
    public final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
    public volatile String name = "ODEV-0001";
    public volatile int rssi = -40;
    /** Set by the commands: mode byte (0 or 2), wheel speeds, drive and turn, lights, eyes, tone, display. */
    public volatile int mode = -1, leftSpeed, rightSpeed, moveSpeed, moveDistance, turnSpeed, turnAngle;
    public volatile int lightId, lightColor, eyeColor, eyeBits, toneHz, toneMs, segPort = -1;
    public volatile float segValue;
    public volatile boolean shutdown;
    /** Sensor values answered to the queries. */
    public volatile boolean button;
    public volatile float distance = 100f, light, sound, infrared;
    public volatile int temperature, humidity, flame, gas;

    private final Application mApp;
    private final BluetoothAdapter mAdapter;
    private final BluetoothDevice mDevice;
    private volatile boolean mOn = true;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mNotify;

    /** Grants the location permission the scan needs, then advertises until the next powerOn. */
    public static synchronized Robot powerOn(Application app) {
        if (sRobot != null) sRobot.mOn = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        sRobot = new Robot(app);
        return sRobot;
    }

    public static Robot get() {
        return sRobot;
    }

    private Robot(Application app) {
        mApp = app;
        mAdapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mDevice = mAdapter.getRemoteDevice(MAC);
        ShadowBluetoothDevice device = shadowOf(mDevice);
        device.setName(name);
        device.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
        Thread advertiser = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mOn) {
                    advertise();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "robot-advertiser");
        advertiser.setDaemon(true);
        advertiser.start();
    }

    /** Feeds one advertisement (flags, then the complete name) to every running scan. */
    private void advertise() {
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        if (scanner == null) return;
        List<ScanCallback> callbacks;
        try {
            callbacks = new ArrayList<>(shadowOf(scanner).getScanCallbacks());
        } catch (RuntimeException e) { // the scan list changed while copied: next round
            return;
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[5 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(mDevice, ScanRecord.parseFromBytes(record), rssi, System.nanoTime()));
        }
    }

    /** Runs inside connectGatt: offers the services and answers the connection. */
    private synchronized void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                onFrame(value);
                return super.setValue(value);
            }
        });
        mNotify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        mNotify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        mNotify.setValue(new byte[0]);
        service.addCharacteristic(mNotify);
        BluetoothGattService nameService = new BluetoothGattService(NAME_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        nameService.addCharacteristic(new BluetoothGattCharacteristic(NAME,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                name = new String(value, StandardCharsets.UTF_8);
                shadowOf(mDevice).setName(name);
                return super.setValue(value);
            }
        });
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).addDiscoverableService(nameService);
        shadowOf(gatt).allowCharacteristicNotification(mNotify);
        shadowOf((BluetoothManager) mApp.getSystemService(Context.BLUETOOTH_SERVICE))
                .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, mDevice);
        mGatt = gatt;
        shadowOf(gatt).notifyConnection(MAC);
    }

    public synchronized boolean isConnected() {
        return mGatt != null && shadowOf(mGatt).isConnected();
    }

    /** Keeps what a command frame sets; a query frame (byte 4 is 1) gets its answer. */
    private void onFrame(byte[] f) {
        frames.add(f.clone());
        if (f.length < 7 || f[0] != (byte) 0xff || f[1] != 0x55) return;
        if (f[4] == 1) {
            answer(f[3]);
            return;
        }
        switch (f[5] & 0xff) {
            case 0x3c: mode = f[7]; break;
            case 0x3d: if (f[7] == 1) leftSpeed = s16(f, 8); else rightSpeed = s16(f, 8); break;
            case 0x67: leftSpeed = s16(f, 7); rightSpeed = s16(f, 9); break;
            case 0x81: case 0x83: moveSpeed = s16(f, 7); moveDistance = s16(f, 9); break;
            case 0x80: case 0x82: turnSpeed = s16(f, 7); turnAngle = s16(f, 9); break;
            case 0x64: lightId = f[8]; lightColor = f[9] & 0xff; break;
            case 0x65: eyeColor = f[7] & 0xff; break;
            case 0x68: eyeBits = ((f[7] & 0xff) << 8) | (f[8] & 0xff); break;
            case 0x22: toneHz = s16(f, 7) & 0xffff; toneMs = s16(f, 9) & 0xffff; break;
            case 0x09: segPort = f[6] - 3; segValue = ByteBuffer.wrap(f, 7, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat(); break;
            case 0x75: shutdown = true; break;
        }
    }

    private static int s16(byte[] f, int i) {
        return (short) ((f[i] & 0xff) | (f[i + 1] << 8));
    }

    private void answer(byte index) {
        ByteBuffer b = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0xff).put((byte) 0x55).put(index);
        switch (index & 0xff) {
            case 0x06: b.put((byte) 1).put((byte) (button ? 1 : 0)); break;
            case 0x04: b.put((byte) 2).putFloat(distance); break;
            case 0x80: b.put((byte) 1).put((byte) temperature); break;
            case 0x81: b.put((byte) 1).put((byte) humidity); break;
            case 0x82: b.put((byte) 3).putShort((short) flame); break;
            case 0x83: b.put((byte) 3).putShort((short) gas); break;
            case 0x84: b.put((byte) 2).putFloat(light); break;
            case 0x85: b.put((byte) 2).putFloat(sound); break;
            case 0x86: b.put((byte) 2).putFloat(infrared); break;
            default: return;
        }
        b.put((byte) 0x0d).put((byte) 0x0a);
        notify(Arrays.copyOf(b.array(), b.position()));
    }

    /** Sends a notification once the app has enabled them on the 0x2902 descriptor. */
    private synchronized void notify(byte[] value) {
        if (mGatt == null || !Arrays.equals(mNotify.getDescriptor(CCCD).getValue(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
        mNotify.setValue(value);
        shadowOf(mGatt).getGattCallback().onCharacteristicChanged(mGatt, mNotify);
    }

    /** A condition for waitFor. */
    public interface Check {
        boolean ok();
    }

    /**
     * Lets the paused main looper run, in step with real time, until the check holds or timeoutMs
     * passes; must be called on the main thread.
     */
    public static boolean waitFor(Check check, long timeoutMs) {
        long last = System.currentTimeMillis();
        long end = last + timeoutMs;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            if (check.ok()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Waits until the robot has received this exact frame. */
    public boolean waitForFrame(final byte[] frame, long timeoutMs) {
        return waitFor(new Check() {
            @Override
            public boolean ok() {
                synchronized (frames) {
                    for (byte[] f : frames) if (Arrays.equals(f, frame)) return true;
                }
                return false;
            }
        }, timeoutMs);
    }
}
