/*
 * Keeps one queue of device packets built by DataCreator and drains it over Bluetooth LE through
 * OdevBleClient. run starts three RxJava timers: one adds the next packet from a polling list
 * every 150 ms, one pushes the cached sensor readings to the DeviceInfoCallback every 100 ms, and
 * one writes a queued packet every 60 ms. Replies come back through onRead, which stores sensor
 * values or fires button and obstacle events. Movement, LED, sound and display methods append to
 * the same queue, so their packets interleave with polling; end stops every timer and drops what
 * is still queued.
 */
package com.gardenix.dallero.manager;

import android.util.Log;

import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.utils.ByteUtil;
import com.dallero.odevble.bluetooth.OdevBleClient;
import com.dallero.odevble.bluetooth.io.IWriteCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class DataController {

    private Subscription mPollSubscription;
    private Subscription mSendSubscription;
    private static DataController instance;

    private DataCreator dataCreator;
    /**
     * The poll timer, the sender timer and the UI all use this queue, each on its own thread.
     */
    private LinkedBlockingDeque<byte[]> dataList;

    private byte[] mButton;
    private byte[] mDistance;
    private byte[] mMode;

    /**
     * Packets re-sent in turn by the poll timer; the list is replaced, not edited, whenever it is
     * rebuilt.
     */
    private List<byte[]> mObserveList;

    /**
     * A port index of -1 means the sensor is not polled; any other value is passed to DataCreator
     * to build that sensor's request.
     */
    private int mTemperaturePortIndex = -1;
    private int mDampnessPortIndex = -1;
    private int mBlazePortIndex = -1;
    private int mInfraredPortIndex = -1;
    private int mGasPortIndex = -1;
    private int mLightPortIndex = -1;
    private int mVoicePortIndex = -1;

    /**
     * Latest values parsed by onRead and read every 100 ms by the sensor timer; they stay 0 until
     * a reply arrives.
     */
    private byte mTemperature;
    private byte mDampness;
    private short mBlaze;
    private float mInfrared;
    private float mVoice;
    private float mLight;
    private short mGas;

    private Subscription mUpdateSensorSubscribe;

    private DataController() {
        init();
    }

    /**
     * Lazily creates the single instance on the first call and returns it on every later call, so
     * the queue, timers and port settings are shared by all callers.
     */
    public static DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }

    /**
     * mButton and mDistance are built once here and reused; mMode is built only when run calls
     * setMode.
     */
    private void init() {
        dataCreator = new DataCreator();
        dataList = new LinkedBlockingDeque<>();
        mButton = dataCreator.button();
        mDistance = dataCreator.distance();
    }

    /**
     * 解析设备返回的数据，按第 3 个字节区分传感器类型
     *
     * @param bytes
     */
    public void onRead(byte[] bytes) {
        // The payload starts at byte 4: one byte for temperature and dampness, and two bytes
        // through ByteUtil.byte2ToShort for blaze and gas. Light, voice, infrared, distance and
        // motion use four bytes through ByteUtil.byte4ToFloat. Unknown ids are ignored.
        if (bytes == null || bytes.length < 3) {
            return;
        }
        switch (bytes[2]) {
            case ID_TEMPERATURE:
                mTemperature = bytes[4];
                Log.e("milan", "mTemperature: " + mTemperature);
                break;
            case ID_DAMPNESS:
                mDampness = bytes[4];
                Log.e("milan", "dampness: " + mDampness);
                break;
            case ID_BLAZE:
                mBlaze = ByteUtil.byte2ToShort(Arrays.copyOfRange(bytes, 4, 6));
                Log.e("milan", "blaze: " + mBlaze);
                break;
            case ID_GAS:
                mGas = ByteUtil.byte2ToShort(Arrays.copyOfRange(bytes, 4, 6));
                Log.e("milan", "gas: " + mGas);
                break;
            case ID_LIGHT:
                mLight = ByteUtil.byte4ToFloat(Arrays.copyOfRange(bytes, 4, 8));
                Log.e("milan", "light: " + mLight);
                break;
            case ID_VOICE:
                mVoice = ByteUtil.byte4ToFloat(Arrays.copyOfRange(bytes, 4, 8));
                Log.e("milan", "voice: " + mVoice);
                break;
            case ID_INFRARED:
                mInfrared = ByteUtil.byte4ToFloat(Arrays.copyOfRange(bytes, 4, 8));
                Log.e("milan", "infrared: " + mInfrared);
                break;
            // A button reply raises onEncBtndown only when byte 4 is 1, and only if a callback is
            // set.
            case ID_BUTTON:
                if (mDeviceInfoCallback != null) {
                    if (bytes[4] == 1) {
                        mDeviceInfoCallback.onEncBtndown();
                    }
                }
                break;
            case ID_DISTANCE:
                // A distance below 20 raises onEncObstacle; for example 19.5 fires it and 20.0
                // does not.
                float distance = ByteUtil.byte4ToFloat(Arrays.copyOfRange(bytes, 4, 8));
                if (distance < 20f && mDeviceInfoCallback != null) {
                    mDeviceInfoCallback.onEncObstacle();
                }
                break;
            // Motion is parsed and logged but not stored or passed on.
            case ID_MOTION:
                float motion = ByteUtil.byte4ToFloat(Arrays.copyOfRange(bytes, 4, 8));
                Log.e("milan", "motion: " + motion);
                break;
        }
    }

    public interface DeviceInfoCallback {
        void onUpdateSensor(String sensorName, String value);
        void onEncBtndown();
        void onEncObstacle();
    }

    private DeviceInfoCallback mDeviceInfoCallback;

    public void setDeviceInfoCallback(DeviceInfoCallback callback) {
        mDeviceInfoCallback = callback;
    }

    public void run() {
        // 各种初始化
        setMode(Config.mode);
        // setMode has just run, so refreshObserveList below ends with the packet for the current
        // Config.mode. The queue is cleared and earlier timers are cancelled, so a second run does
        // not leave two timers of a kind adding or sending at once.
        dataList.clear();
        if (mPollSubscription != null && !mPollSubscription.isUnsubscribed()) {
            mPollSubscription.unsubscribe();
        }
        if (mUpdateSensorSubscribe != null && !mUpdateSensorSubscribe.isUnsubscribed()) {
            mUpdateSensorSubscribe.unsubscribe();
        }
        refreshObserveList();

        if (!mObserveList.isEmpty()) {
            mPollSubscription = Observable
                    .interval(0, 150, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Long>() {
                        // The index lives in this subscriber, so each run starts polling from the
                        // first entry.
                        private int mObserveListIndex = 0;

                        @Override
                        public void call(Long aLong) {
                            // A port setter can replace mObserveList while the timer runs. The
                            // bound check skips a tick whose index is past the new list, and the
                            // modulo wraps it back to the start. With four entries the cycle is 0,
                            // 1, 2, 3, 0, so each packet is queued every 600 ms.
                            if (mObserveListIndex < mObserveList.size()) {
                                dataList.add(mObserveList.get(mObserveListIndex));
                            }
                            mObserveListIndex++;
                            mObserveListIndex %= mObserveList.size();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("milan", "DataController1: " + throwable.toString());
                        }
                    });
        }

        mUpdateSensorSubscribe = Observable
                .interval(0, 100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Values are sent as strings under fixed keys, and float readings are
                        // truncated to int, so a light of 12.9 is reported as "12".
                        if (mDeviceInfoCallback != null) {
                            mDeviceInfoCallback.onUpdateSensor("temp", Byte.toString(mTemperature));
                            mDeviceInfoCallback.onUpdateSensor("hmi", Byte.toString(mDampness));
                            mDeviceInfoCallback.onUpdateSensor("flame", Short.toString(mBlaze));
                            mDeviceInfoCallback.onUpdateSensor("hir", Integer.toString((int) mInfrared));
                            mDeviceInfoCallback.onUpdateSensor("gas", Short.toString(mGas));
                            mDeviceInfoCallback.onUpdateSensor("light", Integer.toString((int) mLight));
                            mDeviceInfoCallback.onUpdateSensor("sound", Integer.toString((int) mVoice));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("milan", "DataController.mUpdateSensorSubscribe >>> throwable = " + throwable.toString());
                    }
                });

        if (mSendSubscription != null && !mSendSubscription.isUnsubscribed()) {
            mSendSubscription.unsubscribe();
        }

        mSendSubscription = Observable
                .interval(0, 60, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // At most one packet leaves per 60 ms tick, so packets pile up when added
                        // faster than about 16 per second. Write results are ignored, and a failed
                        // packet is not sent again.
                        if (dataList.size() != 0) {
                            byte[] value = dataList.removeFirst();
                            OdevBleClient.getInstance().write(value, new IWriteCallback() {
                                @Override
                                public void onWrite(byte[] bytes) {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                }
                            });
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("milan", "DataController2: " + throwable.toString());
                    }
                });
    }

    private void refreshObserveList() {
        // Order is fixed: button, distance, each sensor whose port is set, then the mode packet.
        mObserveList = new ArrayList<>();

        mObserveList.add(mButton);
        mObserveList.add(mDistance);

        if (mTemperaturePortIndex != -1) {
            mObserveList.add(dataCreator.temperature(mTemperaturePortIndex));
        }
        if (mDampnessPortIndex != -1) {
            mObserveList.add(dataCreator.dampness(mDampnessPortIndex));
        }
        if (mBlazePortIndex != -1) {
            mObserveList.add(dataCreator.blaze(mBlazePortIndex));
        }
        if (mInfraredPortIndex != -1) {
            mObserveList.add(dataCreator.infrared(mInfraredPortIndex));
        }
        if (mGasPortIndex != -1) {
            mObserveList.add(dataCreator.gas(mGasPortIndex));
        }
        if (mLightPortIndex != -1) {
            mObserveList.add(dataCreator.light(mLightPortIndex));
        }
        if (mVoicePortIndex != -1) {
            mObserveList.add(dataCreator.voice(mVoicePortIndex));
        }

        mObserveList.add(mMode);
    }


    private void setMode(int mode) {
        mMode = dataCreator.mode(mode);
    }


    /**
     * Each setter rebuilds the poll list at once. A running poll timer reads the field on every
     * tick, so the change takes effect without calling run again.
     */
    public void setTemperaturePortIndex(int port) {
        mTemperaturePortIndex = port;
        refreshObserveList();
    }

    public void setDampnessPortIndex(int index) {
        mDampnessPortIndex = index;
        refreshObserveList();
    }

    public void setBlazePortIndex(int index) {
        mBlazePortIndex = index;
        refreshObserveList();
    }

    public void setInfraredPortIndex(int index) {
        mInfraredPortIndex = index;
        refreshObserveList();
    }

    public void setGasPortIndex(int index) {
        mGasPortIndex = index;
        refreshObserveList();
    }

    public void setLightPortIndex(int index) {
        mLightPortIndex = index;
        refreshObserveList();
    }

    public void setVoicePortIndex(int index) {
        mVoicePortIndex = index;
        refreshObserveList();
    }


    /**
     * Queues a single request for this sensor outside the poll cycle; a port of -1 adds nothing.
     */
    private void readTemperature(int port) {
        if (port != -1) {
            dataList.add(dataCreator.temperature(port));
        }
    }

    private void readDampness(int port) {
        if (port != -1) {
            dataList.add(dataCreator.dampness(port));
        }
    }

    private void readBlaze(int port) {
        if (port != -1) {
            dataList.add(dataCreator.blaze(port));
        }
    }

    private void readInfrared(int port) {
        if (port != -1) {
            dataList.add(dataCreator.infrared(port));
        }
    }

    private void readGas(int port) {
        if (port != -1) {
            dataList.add(dataCreator.gas(port));
        }
    }

    private void readLight(int port) {
        if (port != -1) {
            dataList.add(dataCreator.light(port));
        }
    }

    private void readVoice(int port) {
        if (port != -1) {
            dataList.add(dataCreator.voice(port));
        }
    }

    public void show(int port, int value) {
        dataList.add(dataCreator.show(port, value));
    }

    /**
     * Cancels all three timers and empties the queue, so commands added before the stop are never
     * sent.
     */
    public void end() {
        if (mPollSubscription != null && !mPollSubscription.isUnsubscribed()) {
            mPollSubscription.unsubscribe();
        }
        if (mUpdateSensorSubscribe != null && !mUpdateSensorSubscribe.isUnsubscribed()) {
            mUpdateSensorSubscribe.unsubscribe();
        }
        if (mSendSubscription != null && !mSendSubscription.isUnsubscribed()) {
            mSendSubscription.unsubscribe();
        }
        dataList.clear();
    }

    public void setWheel(int distance, int speed) {
        dataList.add(dataCreator.lineMove(distance, speed ));
    }

    public void rotate(int angle) {
        // A full turn of ±360 is sent as ±350. The speed takes the sign of the angle, so
        // rotate(-90) queues rotate(-100, -90), and an angle of 0 queues nothing.
        if (angle == 360) {
            angle = 350;
        } else if (angle == -360) {
            angle = -350;
        }
        int speed = 100;
        if (angle > 0) {
            dataList.add(dataCreator.rotate(speed, angle));
        } else if (angle < 0) {
            dataList.add(dataCreator.rotate(-speed, angle));
        }
    }

    public void stop() {
        // Goes through move, so it yields one packet in balance mode and two otherwise.
        move(0, 0);
    }

    /**
     * In mode 1 both inputs go into one packet as (leftSpeed - rightSpeed) / 2 and
     * (leftSpeed + rightSpeed) / 2, with integer truncation; for example 30, 10 gives 10, 20.
     * Otherwise two packets are queued for channels 1 and 2, with rightSpeed negated.
     */
    public void move(int leftSpeed, int rightSpeed) {
        if (Config.mode == Config.BALANCE_MODE) {
            dataList.add(dataCreator.move2((leftSpeed - rightSpeed) / 2, (leftSpeed + rightSpeed) / 2));
        } else {
            dataList.add(dataCreator.move1(1, leftSpeed));
            dataList.add(dataCreator.move1(2, -rightSpeed));
        }
    }

    public void led(int index, int color) {
        // index is 0-based while the packet takes a port starting at 1, so index 0 goes to port 1.
        int port = index + 1;
        dataList.add(dataCreator.led(port,color));
    }

    /**
     * bits is read most significant first, so "101" gives 5. Only '1' sets a bit, and an empty
     * string gives 0. Past 32 characters the earliest bits are shifted out. The color packet is
     * queued before the pattern packet.
     */
    public void coustomLed(String bits, int color) {
        int result = 0;
        for (int i = 0; i < bits.length(); i++) {
            result = result << 1;
            if (bits.charAt(i) == '1') {
                result |= 0x01;
            } else {
                result |= 0;
            }
        }
        dataList.add(dataCreator.led2(color));
        dataList.add(dataCreator.led3(result));
    }

    /**
     * Queued like the other commands, so it is sent after anything already waiting.
     */
    public void voice(int note, int beat) {
        dataList.add(dataCreator.voice(note, beat));
    }

    public void shutDown() {
        // Written directly instead of through the queue, so it goes out at once, even after end,
        // without waiting behind queued packets. The write result is ignored.
        OdevBleClient.getInstance().write(dataCreator.shutDown(), new IWriteCallback() {
            @Override
            public void onWrite(byte[] data) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, followed by a comma,
     * including a trailing one; for example {0x1A, (byte) 0xFF} gives "1A,FF,".
     */
    public String toHexString(byte[] array) {
        StringBuffer sb = new StringBuffer();
        for (byte data : array) {
            char t1 = (char) ((data >> 4) & 0x0f);
            if (t1 >= 10) {
                t1 = (char) (t1 + 'A' - 10);
            } else {
                t1 = (char) (t1 + '0');
            }
            sb.append(t1);
            char t2 = (char) (data & 0x0f);
            if (t2 >= 10) {
                t2 = (char) (t2 + 'A' - 10);
            } else {
                t2 = (char) (t2 + '0');
            }
            sb.append(t2);
            sb.append(',');
        }
        return sb.toString();
    }

    /**
     * Reply ids compared against byte 2 in onRead; the negative values are the byte forms of 0x80
     * through 0x87.
     */
    private static final byte ID_TEMPERATURE = -128;
    private static final byte ID_DAMPNESS = -127;
    private static final byte ID_BLAZE = -126;
    private static final byte ID_GAS = -125;
    private static final byte ID_LIGHT = -124;
    private static final byte ID_VOICE = -123;
    private static final byte ID_INFRARED = -122;
    private static final byte ID_MOTION = -121;
    private static final byte ID_BUTTON = (byte) 6;
    private static final byte ID_DISTANCE = (byte) 4;

    /**
     * The name is sent as UTF-8 bytes straight to the characteristic with the given UUID,
     * bypassing the queue, and the caller's callback gets the write result. If encoding fails, the
     * empty array is sent.
     */
    public void updataName(String name, IWriteCallback updataNameCallback) {
        byte[] bytes = new byte[0];
        try {
            bytes = name.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        OdevBleClient.getInstance().write("0000ff91-0000-1000-8000-00805f9b34fb", bytes, updataNameCallback);
    }
}
