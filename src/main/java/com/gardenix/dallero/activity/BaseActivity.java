/*
 * Base screen that keeps the display on, caches the screen size and adds itself to ActiivtyStack
 * on create, then removes itself on destroy. Subclasses call initLinkView after setContentView to
 * size the link and close buttons. When the link view exists, initLinkView also starts a 100 ms
 * poll of OdevBleClient's connection state, which swaps the icons on the main thread only when
 * that state changes. The poll is cancelled in onDestroy. The back key needs two presses within
 * two seconds; the second ends DataController, clears every stacked activity and exits the
 * process.
 */
package com.gardenix.dallero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardenix.dallero.R;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.core.ActiivtyStack;
import com.gardenix.dallero.manager.DataController;
import com.gardenix.dallero.utils.ScreenUtil;
import com.dallero.odevble.bluetooth.OdevBleClient;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BaseActivity extends Activity {

    // 屏幕尺寸
    protected int mScreenW;
    protected int mScreenH;
    protected float mScreenDensity;

    protected ImageView mIvLink;
    protected ImageButton mIbClose;

    /**
     * Poll created by initBluetoothState; stays null when initLinkView found no link view.
     */
    private Subscription mDetectSubscription;

    /**
     * Window, in milliseconds, in which a second back press exits: 2 * 1000 = 2000.
     */
    private long waitTime = 2 * 1000;
    /**
     * Time of the last back press that showed the hint; starting at 0 means the first press always
     * shows it.
     */
    private long touchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 屏幕尺寸
        mScreenW = ScreenUtil.getScreenWidth();
        mScreenH = ScreenUtil.getScreenHeight();
        mScreenDensity = ScreenUtil.getScreenDensity();

        // 控制Activity栈
        ActiivtyStack.getScreenManager().pushActivity(this);
    }

    /**
     * Must run after setContentView because views are looked up by id; a missing view is skipped,
     * and the casts require both views to sit in a RelativeLayout.
     */
    protected void initLinkView() {
        mIvLink = (ImageView) findViewById(R.id.iv_link);
        mIbClose = (ImageButton) findViewById(R.id.ib_close);

        if (mIbClose != null) {
            // 估算View的尺寸
            RelativeLayout.LayoutParams close_layoutParams = (RelativeLayout.LayoutParams) mIbClose
                    .getLayoutParams();
            // Square side of 1/15 of the screen width, e.g. 1920 px wide gives 128 px.
            close_layoutParams.width = mScreenW / 15;
            close_layoutParams.height = mScreenW / 15;
            mIbClose.setLayoutParams(close_layoutParams);

            mIbClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reachable only while connected, since updateLinkState makes the button
                    // unclickable otherwise.
                    DataController.getInstance().shutDown();
                }
            });
        }

        if (mIvLink != null) {
            // 估算View的尺寸
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvLink
                    .getLayoutParams();
            layoutParams.width = mScreenW / 15;
            layoutParams.height = mScreenW / 15;
            mIvLink.setLayoutParams(layoutParams);

            mIvLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this,
                            ConnectActivity.class));
                }
            });
            // Polling starts only when the link view exists, which is why updateLinkState uses
            // mIvLink without a null check.
            initBluetoothState();
        }
    }

    private void initBluetoothState() {
        // Emits at once and then every 100 ms on the io scheduler. distinctUntilChanged passes
        // only the first reading and later changes, so the UI is touched on connect or disconnect
        // rather than ten times a second.
        mDetectSubscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return OdevBleClient.getInstance().isConnected();
                    }
                })
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean connected) {
                        updateLinkState(connected);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("milan", "BaseActivity: " + throwable.toString());
                    }
                });
    }

    private void updateLinkState(boolean connected) {
        if (connected) {
            // The connected icon depends on Config.mode as read at the moment the state changes.
            if (Config.mode == Config.BALANCE_MODE) {
                mIvLink.setImageResource(R.drawable.link_ok1);
            } else {
                mIvLink.setImageResource(R.drawable.link_ok2);
            }
            if (mIbClose != null) {
                mIbClose.setBackgroundResource(R.drawable.shutdown);
                mIbClose.setClickable(true);
            }
        } else {
            mIvLink.setImageResource(R.drawable.link_no);
            if (mIbClose != null) {
                mIbClose.setBackgroundResource(R.drawable.shutdown2);
                mIbClose.setClickable(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at t=10000 with touchTime 0 gives 10000 >= 2000, so the hint shows
            // and touchTime becomes 10000. A press at 11500 gives 1500 < 2000 and exits; a press
            // at 12500 would show the hint again.
            if ((currentTime - touchTime) >= waitTime) {
                Toast.makeText(this, getResources().getString(R.string.string_53), Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            } else {
                DataController.getInstance().end();
                ActiivtyStack.getScreenManager().clearAllActivity();
                System.exit(0);
            }
        } else {
            // Other keys, and back events that are not ACTION_DOWN, get default handling.
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the interval so it no longer posts icon updates to this activity's views after it
        // is gone.
        if (mDetectSubscription != null && !mDetectSubscription.isUnsubscribed()) {
            mDetectSubscription.unsubscribe();
        }
        // Matches the push in onCreate.
        ActiivtyStack.getScreenManager().popActivity(this);
    }
}
