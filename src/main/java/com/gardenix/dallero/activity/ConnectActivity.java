/*
 * Drives a Bluetooth LE pairing screen. It makes sure the adapter is on, then scans for a fixed
 * window and places each found device as an icon in a random free slot around the phone image. It
 * connects to the icon the user taps or, if nobody taps before the scan ends, to the device with
 * the strongest signal. initBle picks the starting path and registers a connection-state callback
 * that updates the status texts and closes the screen on success. The isConnecting flag is shared
 * by the tap handler and the scan-stop callback, so only one of them starts a connection per scan.
 */
package com.gardenix.dallero.activity;

import android.bluetooth.BluetoothProfile;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenix.dallero.R;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.dialog.RenameDialog;
import com.gardenix.dallero.manager.DataController;
import com.gardenix.dallero.model.BlueDevice;
import com.gardenix.dallero.model.Position;
import com.gardenix.dallero.utils.ScreenUtil;
import com.gardenix.dallero.view.LinkView;
import com.gardenix.dallero.view.ScanImageView;
import com.dallero.odevble.bluetooth.OdevBleClient;
import com.dallero.odevble.bluetooth.connect.IConnectCallback;
import com.dallero.odevble.bluetooth.scan.IScanCallback;
import com.dallero.odevble.entity.OdevBleDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConnectActivity extends BaseActivity implements RenameDialog.OnNameChangeListener {

    /**
     * State codes passed to updateTipUI; each one selects which texts, buttons, circle image and
     * animation are shown.
     */
    private static final int BLUETOOTH_UNOPEN = 0;
    private static final int BLUETOOTH_OPENNING = 1;
    private static final int BLUETOOTH_SCANNING = 2;
    private static final int BLUETOOTH_SCANED_S = 3;
    private static final int BLUETOOTH_SCANED_F = 4;
    private static final int BLUETOOTH_CONNECTING = 5;
    private static final int BLUETOOTH_CONNECTED_F = 6;
    private static final int BLUETOOTH_CONNECTED_S = 7;
    /**
     * Length of one scan window: startScan posts MSG_STOP_SCAN with this delay, so a scan lasts at
     * most 3 s unless it is stopped earlier.
     */
    private static final int SCAN_TIME_MILLIES = 3000;

    @BindView(R.id.iv_back)
    ImageView mIv_Back;

    @BindView(R.id.iv_circle)
    ImageView mIv_Circle;

    @BindView(R.id.iv_phone)
    ImageView mIv_Phone;

    @BindView(R.id.rl_connect)
    RelativeLayout mRl_Connect;

    @BindView(R.id.tv_connectstate)
    TextView mTv_Connectstate;

    @BindView(R.id.iv_refresh)
    ImageView mIv_refresh;

    @BindView(R.id.tv_connecttip)
    TextView mTv_Connecttip;

    @BindView(R.id.iv_rename)
    ImageView mIv_rename;

    @BindView(R.id.ll_btn_container)
    LinearLayout mLl_btn_container;

    /**
     * Static, so a device connected through an earlier instance of this screen is still there when
     * initBle finds the client already connected. It is set on STATE_CONNECTED and cleared on
     * STATE_DISCONNECTED.
     */
    private static BlueDevice mConnectedDevice;      /* 当前已连接设备 */
    /**
     * Reset to false by every startScan; both the scan's onStop and an icon tap check it and set
     * it before connecting.
     */
    private volatile boolean isConnecting;          /* 防止重复连接的标识 */
    private Set<BlueDevice> mDevices;               /* 扫描到的设备 */
    private Subscription mEnableSubscription;       /* 检测蓝牙开关状态 */
    private ScanImageView mConnectedScanImageView;  /* 已连接设备 */
    /**
     * Icon images for found devices; creatScanImageView picks one at random, or index 0 or 1 by
     * mode for the connected device.
     */
    private int[] mDrawables;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Free icon slots. initPosition refills all six and addOnceDevice removes each slot it uses,
     * so at most six devices are shown per scan.
     */
    private ArrayList<Position> mPositions;
    /**
     * Icon size: the width is screen height / 4.5 and the height keeps a 225:180 ratio, e.g. a
     * 1080 px height gives mW = 240 and mH = 192.
     */
    private int mW;
    private int mH;
    /**
     * Created in the field initializer, so it uses the looper of the thread that builds the
     * activity.
     */
    private StopScanHandler mHandler = new StopScanHandler();

    private static final int MSG_STOP_SCAN = 0x123;

    /**
     * Static nested, so a queued delayed message keeps no reference to the activity; when the
     * window elapses it tells the client to stop scanning.
     */
    private static final class StopScanHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_SCAN:
                    /* 结束本次搜索 */
                    OdevBleClient.getInstance().stopScan();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        // Binding has to come before initView, which reads the bound views' layout params.
        ButterKnife.bind(this);
        initView();
        initLinkView();
        mIvLink.setClickable(false);
        // Runs after initView because its paths use mAnimationDrawable, mW and mH, which initView
        // sets.
        initBle();
    }

    private void initView() {
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) mIv_Back.getLayoutParams();
        // The back button is sized from screen width: 1/20 wide and 1/24 high.
        layoutParams.width = mScreenW/20;
        layoutParams.height = mScreenW/24;
        mIv_Back.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams mRl_ConnectlayoutParams = (RelativeLayout.LayoutParams)mRl_Connect.getLayoutParams();
        // Square connect area, 3/4 of screen height per side; addLinkView starts each line from
        // its centre at 3/8 of screen height.
        mRl_ConnectlayoutParams.width = (int)(mScreenH*3/4.0f);
        mRl_ConnectlayoutParams.height = (int)(mScreenH*3/4.0f);
        mRl_Connect.setLayoutParams(mRl_ConnectlayoutParams);
        mTv_Connectstate.setTextSize(ScreenUtil.pxToDp(mScreenH/24));
        mTv_Connecttip.setTextSize(ScreenUtil.pxToDp(mScreenH/30));

        RelativeLayout.LayoutParams phone_layoutParams = (RelativeLayout.LayoutParams) mIv_Phone.getLayoutParams();
        phone_layoutParams.height = mScreenH/4;
        // The phone image is 1/4 of screen height tall and keeps a 172:356 ratio, e.g. height 1080
        // gives 270 high and 130 wide.
        phone_layoutParams.width = (int) ((mScreenH / 4f) / 356f * 172f);

        mIv_Phone.setLayoutParams(phone_layoutParams);

        LinearLayout.LayoutParams button_layoutParams = (LinearLayout.LayoutParams) mIv_refresh.getLayoutParams();
        button_layoutParams.width = mScreenW / 7;
        // Buttons are 1/7 of screen width and keep a 243:87 ratio, e.g. width 1920 gives 274 wide
        // and 98 high.
        button_layoutParams.height = (int) (mScreenW / 7f / 243f * 87f);
        mIv_refresh.setLayoutParams(button_layoutParams);

        button_layoutParams = (LinearLayout.LayoutParams) mIv_rename.getLayoutParams();
        button_layoutParams.width = mScreenW / 7;
        button_layoutParams.height = (int) (mScreenW / 7f / 243f * 87f);
        mIv_rename.setLayoutParams(button_layoutParams);

        RelativeLayout.LayoutParams circle_layoutParams = (RelativeLayout.LayoutParams) mIv_Circle.getLayoutParams();
        circle_layoutParams.width = (int) (mScreenH / 1.8F);
        circle_layoutParams.height = (int) (mScreenH / 1.8F);
        mIv_Circle.setLayoutParams(circle_layoutParams);

        // The cast requires the circle image's drawable to be an AnimationDrawable; the
        // BLUETOOTH_SCANNING state starts it.
        mAnimationDrawable = (AnimationDrawable) mIv_Circle.getDrawable();

        mW = (int) (mScreenH / 4.5f);
        mH = (int) (mScreenH / 4.5f * 180 / 225f);

        // A Chinese default locale gets one set of button images; every other language gets the
        // alternate set.
        if (Locale.getDefault().getLanguage().equals("zh")){
            mIv_refresh.setImageResource(R.drawable.refresh_icon);
            mIv_rename.setImageResource(R.drawable.bluetooth2_1);
        }else {
            mIv_refresh.setImageResource(R.drawable.refresh_icon_en);
            mIv_rename.setImageResource(R.drawable.bluetooth2_3);
        }

    }

    /**
     * 检测蓝牙并开启
     */
    private void initBle() {
        mDrawables = new int[]{R.drawable.robot_ser1, R.drawable.robot_ser2, R.drawable.robot_ser3};
        mPositions = new ArrayList<>();
        // Slots must exist before the already-connected branch below picks one at random.
        initPosition();
        // If the adapter is off, it asks the client to enable it and polls; the scan starts only
        // once the client reports the adapter as on.
        if (!OdevBleClient.getInstance().isEnable()) {
            OdevBleClient.getInstance().enable();
            // Polls every 50 ms, starting after 100 ms, and results are handled on the main
            // thread. distinctUntilChanged passes only changes, so "off" is shown once and the
            // first "on" starts the scan and ends the polling. mEnableSubscription is assigned
            // before any emission runs, because emissions are delivered on the main thread, which
            // is busy in initBle.
            mEnableSubscription = Observable.interval(100, 50, TimeUnit.MILLISECONDS, Schedulers.io())
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Boolean>() {
                        @Override
                        public Boolean call(Long aLong) {
                            return OdevBleClient.getInstance().isEnable();
                        }
                    }).distinctUntilChanged()
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isEnable) {
                            if (isEnable) {
                                startScan();
                                mEnableSubscription.unsubscribe();
                            } else {
                                updateTipUI(BLUETOOTH_UNOPEN);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("ble_debug", "ConnectActivity: " + throwable.toString());
                        }
                    });
        } else {
            // When a device is already connected, no scan runs. The success state is shown, and
            // the stored device is drawn in a random slot with a link line.
            if (OdevBleClient.getInstance().isConnected()) {
                updateTipUI(BLUETOOTH_CONNECTED_S);
                int index = (int) (Math.random() * mPositions.size());
                Position position = mPositions.get(index);
                mConnectedScanImageView = creatScanImageView(position, true);
                mConnectedScanImageView.setBlueDevice(mConnectedDevice);
                addLinkView(position, mW, mH);
            } else {
                startScan();
            }
        }
        //设置连接状态的监听器
        OdevBleClient.getInstance().setConnStateChangeCallback(new IConnectCallback() {
            @Override
            public void onConnectStateChange(int connState) {
                switch (connState) {
                    case BluetoothProfile.STATE_CONNECTING:
                        updateTipUI(BLUETOOTH_CONNECTING);
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        // Stores the connected device and starts DataController before the screen
                        // closes.
                        mConnectedDevice = new BlueDevice(OdevBleClient.getInstance().getObserveDevice());
                        DataController.getInstance().run();
                        updateTipUI(BLUETOOTH_CONNECTED_S);
                        finish();
                        break;
                    // The value -1 shows the failure state and removes all icons and link lines
                    // from the connect area.
                    case -1:
                        updateTipUI(BLUETOOTH_CONNECTED_F);
                        mRl_Connect.removeAllViews();
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        mConnectedDevice = null;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Six fixed slots. Three have a first coordinate near h/24 and three near h/2, each paired
     * with a second coordinate of h/24, h/24 + 8/9·(w/7) or h/24 + 15/9·(w/7). The list is cleared
     * first, so a rescan always starts with all six.
     */
    private void initPosition() {

        mPositions.clear();

        mPositions.add(new Position(mScreenH / 24 + mScreenH / 84, mScreenH / 24));

        mPositions.add(new Position(mScreenH / 24, (int) (mScreenW / 7.0f * 8.0f / 9 + mScreenH / 24)));

        mPositions.add(new Position(mScreenH / 24 + mScreenH / 84, (int) (mScreenW / 7.0f * 15.0f / 9 + mScreenH / 24)));

        mPositions.add(new Position(mScreenH / 2, mScreenH / 24));

        mPositions.add(new Position(mScreenH / 2 + mScreenH / 36, (int) (mScreenW / 7.0f * 8.0f / 9 + mScreenH / 24)));

        mPositions.add(new Position(mScreenH / 2, (int) (mScreenW / 7.0f * 15.0f / 9 + mScreenH / 24)));
    }

    /**
     * 更新提示UI
     */
    private void updateTipUI(int status) {

        // There is no default case; an unknown code leaves the UI as it is.
        switch (status) {
            case BLUETOOTH_UNOPEN:
                mTv_Connectstate.setText(getString(R.string.string_9));
                mLl_btn_container.setVisibility(View.GONE);
                mIv_Circle.setVisibility(View.INVISIBLE);
                mTv_Connecttip.setVisibility(View.VISIBLE);
                mTv_Connecttip.setText(getString(R.string.string_92));
                mIv_rename.setVisibility(View.GONE);
                break;
            case BLUETOOTH_OPENNING:
                mTv_Connectstate.setText(getString(R.string.string_79));
                mLl_btn_container.setVisibility(View.GONE);
                mTv_Connecttip.setVisibility(View.VISIBLE);
                mTv_Connecttip.setText(getString(R.string.string_7));
                mIv_rename.setVisibility(View.GONE);
                break;
            case BLUETOOTH_SCANNING:
                // The animation is started from a posted Runnable, so it runs on a later pass of
                // the UI thread rather than inside this call.
                mIv_Phone.post(new Runnable() {
                    @Override
                    public void run() {
                        mAnimationDrawable.start();
                    }
                });
                mTv_Connectstate.setText(getString(R.string.string_6));
                mLl_btn_container.setVisibility(View.GONE);
                mTv_Connecttip.setVisibility(View.VISIBLE);
                mTv_Connecttip.setText(getString(R.string.string_7));
                mIv_Circle.setVisibility(View.VISIBLE);
                mIv_rename.setVisibility(View.GONE);
                break;
            case BLUETOOTH_SCANED_S:
                // The scanning animation is stopped only if it is running; the same check repeats
                // in the next states.
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                mTv_Connectstate.setText(getString(R.string.string_6));
                mLl_btn_container.setVisibility(View.GONE);
                mTv_Connecttip.setVisibility(View.VISIBLE);
                mTv_Connecttip.setText(getString(R.string.string_7));
                mIv_rename.setVisibility(View.GONE);
                break;
            case BLUETOOTH_SCANED_F:
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                mTv_Connectstate.setText(getString(R.string.string_80));
                mLl_btn_container.setVisibility(View.VISIBLE);
                mTv_Connecttip.setVisibility(View.GONE);
                mIv_rename.setVisibility(View.GONE);
                break;
            case BLUETOOTH_CONNECTING:
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                mTv_Connectstate.setText(getString(R.string.string_43));
                mLl_btn_container.setVisibility(View.GONE);
                mTv_Connecttip.setVisibility(View.VISIBLE);
                mTv_Connecttip.setText(getString(R.string.string_7));
                mIv_rename.setVisibility(View.GONE);
                break;
            case BLUETOOTH_CONNECTED_F:
                mTv_Connectstate.setText(getString(R.string.string_10));
                mLl_btn_container.setVisibility(View.VISIBLE);
                mTv_Connecttip.setVisibility(View.GONE);
                mIv_Circle.setVisibility(View.INVISIBLE);
                mIv_rename.setVisibility(View.GONE);
                break;
            // Only the connected state shows the rename button.
            case BLUETOOTH_CONNECTED_S:
                mTv_Connectstate.setText(getString(R.string.string_11));
                mLl_btn_container.setVisibility(View.VISIBLE);
                mTv_Connecttip.setVisibility(View.GONE);
                mIv_Circle.setVisibility(View.INVISIBLE);
                mIv_rename.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Cancels a stop message left from a previous scan, so it cannot cut the new window short.
        mHandler.removeMessages(MSG_STOP_SCAN);
        // Lets a tap or the scan end start one connection again in the new scan.
        isConnecting = false;
        OdevBleClient.getInstance().scan(new IScanCallback() {
            @Override
            public void onStart() {
                updateTipUI(BLUETOOTH_SCANNING);
                // Each scan starts with an empty device set and all six slots free.
                mDevices = new HashSet<>();
                initPosition();
            }

            @Override
            public void onScan(OdevBleDevice device) {
                addOnceDevice(new BlueDevice(device));
            }

            @Override
            public void onStop() {
                // A tap may already have started a connection in this scan; the flag keeps this
                // path from starting a second one.
                if (!isConnecting) {
                    isConnecting = true;
                    stopScan();
                    // prepareConnect shows the failure state itself and returns null when nothing
                    // was found.
                    BlueDevice blueDevice = prepareConnect();
                    if (blueDevice != null) {
                        updateTipUI(BLUETOOTH_SCANED_S);
                        startConnect(blueDevice);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                updateTipUI(BLUETOOTH_SCANED_F);
            }
        });

        // Schedules the end of this scan window through StopScanHandler.
        mHandler.sendEmptyMessageDelayed(MSG_STOP_SCAN, SCAN_TIME_MILLIES);
    }


    /**
     * Returns the found device with the highest RSSI, e.g. readings -70, -55 and -80 pick the -55
     * one. On a tie, the first one met in HashSet iteration order wins. With no devices it shows
     * the failure state and returns null.
     */
    private BlueDevice prepareConnect() {
        BlueDevice device = null;
        if (mDevices.size() == 0) {
            updateTipUI(BLUETOOTH_SCANED_F);
            device = null;
        } else {
            for (BlueDevice blueDevice : mDevices) {
                if (device == null) {
                    device = blueDevice;
                    continue;
                }
                if (blueDevice.getDevice().getRssi() > device.getDevice().getRssi()) {
                    device = blueDevice;
                }
            }
        }
        return device;
    }


    private void addOnceDevice(final BlueDevice device) {
        // Once all six slots are taken, further devices are ignored.
        if (mPositions.size() == 0) {
            return;
        }
        // Duplicates are detected through BlueDevice's equals and hashCode, so a device reported
        // again adds no second icon.
        if (!mDevices.contains(device)) {
            mDevices.add(device);
            int index = (int) (Math.random() * mPositions.size());
            final Position position = mPositions.get(index);
            device.setPosition(position);
            // Removing the slot keeps two icons from sharing a position.
            mPositions.remove(index);
            ScanImageView scanImageView = creatScanImageView(position, false);
            scanImageView.setBlueDevice(device);
            scanImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap connects only if nothing has been started yet in this scan.
                    if (!isConnecting) {
                        isConnecting = true;
                        addLinkView(position, mW, mH);
                        stopScan();
                        startConnect(device);
                    }
                }
            });
        }
    }

    /**
     * stopScan is called again if the client still reports scanning after the first call.
     */
    private void stopScan() {
        OdevBleClient.getInstance().stopScan();
        if (OdevBleClient.getInstance().isScanning()) {
            OdevBleClient.getInstance().stopScan();
        }
    }

    private void startConnect(final BlueDevice device) {
        // Draws the link line to the device's slot, which addOnceDevice stored on it.
        addLinkView(device.getPosition(), mW, mH);
        OdevBleClient.getInstance().connect(device.getDevice());
    }

    /**
     * With isConnect set, a caption is added under the icon and the icon image is fixed by mode:
     * Config.BALANCE_MODE uses the first drawable and one caption, every other mode the second
     * drawable and the other caption.
     */
    private ScanImageView creatScanImageView(Position position, boolean isConnect) {
        ScanImageView scanImageView = new ScanImageView(this);
        int index = (int) (Math.random() * mDrawables.length);
        scanImageView.setImageResource(mDrawables[index]);
        RelativeLayout.LayoutParams scanParams = new RelativeLayout.LayoutParams(mW, mH);

        scanParams.leftMargin = position.getLeft();
        scanParams.topMargin = position.getTop();

        mRl_Connect.addView(scanImageView, scanParams);
        if (isConnect) {
            final TextView textView = new TextView(this);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = position.getLeft();
            // Adding mH puts the caption directly under the icon.
            textParams.topMargin = position.getTop() + mH;
            mRl_Connect.addView(textView, textParams);
            textView.setTextColor(Color.WHITE);
            // Caption text is 1/5 of the icon height, converted from px to sp.
            textView.setTextSize(ScreenUtil.pxToSp(mH / 5f));
            if (Config.mode == Config.BALANCE_MODE) {
                scanImageView.setImageResource(mDrawables[0]);
                textView.setText(getResources().getText(R.string.string_41));
            } else {
                scanImageView.setImageResource(mDrawables[1]);
                textView.setText(getResources().getText(R.string.string_42));
            }
        }
        return scanImageView;
    }

    private void addLinkView(Position position, int scanW, int scanH) {
        LinkView linkView = new LinkView(ConnectActivity.this);
        // The line runs from the connect area's centre to a point a quarter across and two-thirds
        // down the icon. E.g. with height 1080, mW 240, mH 192 and a slot at (100, 45), it goes
        // from (405, 405) to (160, 173).
        Position positionFrom = new Position((int) (mScreenH * 3.0f / 8.0f), (int) (mScreenH * 3.0f / 8.0f));
        Position positionTo = new Position(position.getLeft() + scanW / 4, (int) (position.getTop() + scanH * 2.0f / 3.0f));
        linkView.setFromAndTo(positionFrom, positionTo);
        mRl_Connect.addView(linkView);
    }

    @OnClick({R.id.iv_back, R.id.iv_refresh, R.id.iv_rename})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back disconnects if a connection was started, stops a running scan, then closes.
                if (isConnecting) {
                    OdevBleClient.getInstance().disconnect();
                }
                if (OdevBleClient.getInstance().isScanning()) {
                    stopScan();
                }
                finish();
                break;
            case R.id.iv_refresh:
                // Refresh drops any connection, clears all icons and lines, and scans again.
                OdevBleClient.getInstance().disconnect();
                mRl_Connect.removeAllViews();
                startScan();
                break;
            case R.id.iv_rename:
                RenameDialog renameDialog = new RenameDialog(this, 0);
                renameDialog.setOnNameChangeListener(this);
                // The dialog is pre-filled with the connected device's current name.
                renameDialog.setName(mConnectedDevice.getDevice().getName());
                renameDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the scan and, if still active, the adapter polling, whose interval would otherwise
        // keep emitting after the screen is destroyed.
        OdevBleClient.getInstance().stopScan();
        if (mEnableSubscription != null && !mEnableSubscription.isUnsubscribed()) {
            mEnableSubscription.unsubscribe();
        }
    }

    @Override
    public void onNameChanged(String name) {
        // Applies the new name to the stored device and pushes it to the connected icon again.
        mConnectedDevice.getDevice().setName(name);
        mConnectedScanImageView.setBlueDevice(mConnectedDevice);
    }
}
