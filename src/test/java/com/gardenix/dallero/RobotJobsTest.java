/*
 * Runs the app's BLE code against the Robot from the stubs package, starting every test from
 * FreshProcess so no singleton or debounce state from an earlier test remains. The library tests
 * drive OdevBleClient and ScanImpl directly through scan, connect, notify, write, read and
 * disconnect. The screen tests drive ConnectActivity, MainActivity's page bridge and
 * LocalActivity, and check what the Robot receives. Expected frames are built with the same
 * DataCreator methods, so they are compared byte for byte. Asynchronous results are awaited by
 * polling with waitFor, waitForFrame or pageGets.
 */
package com.gardenix.dallero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Robot.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallero.odevble.bluetooth.OdevBleClient;
import com.dallero.odevble.bluetooth.connect.IConnectCallback;
import com.dallero.odevble.bluetooth.io.IReadCallback;
import com.dallero.odevble.bluetooth.io.IWriteCallback;
import com.dallero.odevble.bluetooth.notify.INotificationCallback;
import com.dallero.odevble.bluetooth.scan.IScanBatchCallback;
import com.dallero.odevble.bluetooth.scan.IScanCallback;
import com.dallero.odevble.bluetooth.scan.ScanImpl;
import com.dallero.odevble.entity.OdevBleDevice;
import com.gardenix.dallero.activity.ConnectActivity;
import com.gardenix.dallero.activity.LocalActivity;
import com.gardenix.dallero.activity.MainActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.manager.DataController;
import com.gardenix.dallero.manager.DataCreator;
import com.gardenix.dallero.manager.WebViewManager;
import com.gardenix.dallero.model.BlueDevice;
import com.gardenix.dallero.view.ScanImageView;
import com.polidea.rxandroidble.RxBleClient;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

import stubs.Robot;

/** Jobs 6, 8, 9 and 10: the app and its BLE library against the robot stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RobotJobsTest {

    /**
     * Builds the expected frames, so each check is plain byte equality with what the Robot
     * received.
     */
    private final DataCreator mCreator = new DataCreator();
    /**
     * Notifications, read results, write confirmations and errors in arrival order; the library
     * test expects a notification first.
     */
    private final List<Object> mSeen = new ArrayList<>();
    private Robot mRobot;

    @Before
    public void freshProcess() {
        // A fresh process for every test; the returned Robot is already on and can be found by
        // scans.
        mRobot = FreshProcess.start();
    }

    /** Job 10: the library on its own. */
    @Test
    public void libraryScansConnectsWritesReadsNotifiesAndDisconnects() {
        Application app = RuntimeEnvironment.getApplication();
        OdevBleClient.init(app);
        final OdevBleClient client = OdevBleClient.getInstance();
        // The adapter starts off; enable turns it on and reports success.
        assertFalse(client.isEnable());
        assertTrue(client.enable());
        assertTrue(client.isEnable());

        final List<OdevBleDevice> found = new ArrayList<>();
        // Devices arrive in batches and are collected into found.
        client.scanBatch(new IScanBatchCallback() {
            public void onStart() {}
            public void onScanBatch(List<OdevBleDevice> devices) { found.addAll(devices); }
            public void onStop() {}
            public void onError(Throwable throwable) { mSeen.add(throwable); }
        }, 200);
        assertTrue(client.isScanning());
        // A second scan while one runs is refused and starts nothing.
        Calls refused = new Calls();
        // Calls records every callback, so both refusals show up as error and neither as start.
        client.scan(refused);
        client.scanBatch(refused, 200);
        assertEquals("[error, error]", refused.toString());
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return !found.isEmpty(); } }, 5000));
        // stopScan ends the running scan at once.
        client.stopScan();
        assertFalse(client.isScanning());
        // The Robot advertises as ODEV-0001.
        assertEquals("ODEV-0001", found.get(0).getName());

        final List<Integer> states = new ArrayList<>();
        // states records every connection state in order: 1 and then 2 while connecting, 0 after
        // the disconnect.
        client.setConnStateChangeCallback(new IConnectCallback() {
            public void onConnectStateChange(int connState) { states.add(connState); }
        });
        client.setNotification(new INotificationCallback() {
            public void onCharacteristicChanged(byte[] data) { mSeen.add(data); }
            public void onError(Throwable e) { mSeen.add(e); }
        });
        assertTrue(client.connect(found.get(0)));
        // connect returns at once; a GATT handle appearing marks the link as ready.
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return client.getBluetoothGatt() != null; } }, 5000));
        assertTrue(client.isConnected());
        assertEquals("[1, 2]", states.toString());
        assertEquals("ODEV-0001", client.getObserveDevice().getName());

        // The robot answers a query once the notifications are on, so the query repeats until then.
        mRobot.temperature = 23;
        final byte[] query = mCreator.temperature(0);
        assertTrue(waitFor(new Robot.Check() {
            public boolean ok() {
                // The query is written again on each poll until the first notification arrives.
                if (mSeen.isEmpty()) client.write(query, null);
                return !mSeen.isEmpty();
            }
        }, 5000));
        // The exact notification expected while the temperature is 23; the later read must return
        // the same bytes.
        byte[] answer = {(byte) 0xff, 0x55, (byte) 0x80, 1, 23, 0x0d, 0x0a};
        assertArrayEquals(answer, (byte[]) mSeen.get(0));
        client.read(new IReadCallback() {
            public void onRead(byte[] data) { mSeen.add("read " + Arrays.toString(data)); }
            public void onError(Throwable throwable) { mSeen.add(throwable); }
        });
        // Writes to a characteristic by its UUID, and the Robot takes these bytes as its new name.
        client.write("0000ff91-0000-1000-8000-00805f9b34fb", "ODEV-AB12".getBytes(), new IWriteCallback() {
            public void onWrite(byte[] data) { mSeen.add("written"); }
            public void onError(Throwable throwable) { mSeen.add(throwable); }
        });
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return mSeen.contains("written"); } }, 5000));
        // The read went out before the write, so its result must be present once the write is
        // confirmed.
        assertTrue(mSeen.contains("read " + Arrays.toString(answer)));
        assertEquals("ODEV-AB12", mRobot.name);

        client.disconnect();
        // Disconnect is asynchronous, and state 0 must be the last state reported.
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return client.getConnectState() == 0; } }, 5000));
        assertEquals(0, (int) states.get(states.size() - 1));
        assertFalse(mRobot.isConnected());
    }

    /** Job 10: a new scan on the library's scanner ends the one before, which stopScan could no longer reach. */
    @Test
    public void newScanEndsTheEarlierOne() {
        OdevBleClient.getInstance().enable();
        // A ScanImpl on its own RxBleClient, so its scans are apart from the client singleton's.
        ScanImpl scanner = new ScanImpl(RxBleClient.create(RuntimeEnvironment.getApplication()));
        final Calls first = new Calls();
        // The second scanBatch must end the first: first reports start and then stop, and nothing
        // more.
        scanner.scanBatch(first, 100);
        scanner.scanBatch(new Calls(), 100);
        scanner.stopScan();
        // Waits half a second for any further report on first; timing out is the expected outcome.
        assertFalse(waitFor(new Robot.Check() { public boolean ok() { return first.size() > 2; } }, 500));
        assertEquals("[start, stop]", first.toString());
    }

    /** Records what a scan reports. */
    private static class Calls extends ArrayList<String> implements IScanCallback, IScanBatchCallback {
        public void onStart() { add("start"); }
        public void onScan(OdevBleDevice device) { add("scan"); }
        public void onScanBatch(List<OdevBleDevice> devices) { add("batch"); }
        public void onStop() { add("stop"); }
        public void onError(Throwable throwable) { add("error"); }
    }

    /** Job 8: the connect screen. */
    @Test
    public void connectScreenFindsConnectsRenamesRefreshesAndGoesBack() {
        // Opening the screen enables the adapter and scans; the Robot's icon appears in
        // rl_connect.
        final ConnectActivity first = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        assertTrue(OdevBleClient.getInstance().isEnable());
        ScanImageView icon = robotIcon(first);
        assertEquals("ODEV-0001", ((BlueDevice) ReflectionHelpers.getField(icon, "mDevice")).getDevice().getName());
        icon.performClick();
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return first.isFinishing(); } }, 5000));
        assertTrue(mRobot.isConnected());
        // The mode frame for the current Config.mode reaching the Robot shows the controller has
        // started after connecting.
        assertTrue(mRobot.waitForFrame(mCreator.mode(Config.mode), 5000)); // DataController runs

        // The first screen's scan stop falls due now, so it cannot end the next screen's scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        final ConnectActivity second = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // Renaming goes through a dialog, and the Robot's name changes once the write lands.
        second.findViewById(R.id.iv_rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etv_ble_rename)).setText("ODEV-NEW1");
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_sure).performClick();
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return "ODEV-NEW1".equals(mRobot.name); } }, 5000));

        // Refresh disconnects and scans again; with no tap the strongest robot is connected.
        second.findViewById(R.id.iv_refresh).performClick();
        // The link drops first, then the screen connects again by itself and finishes.
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return !mRobot.isConnected(); } }, 5000));
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return second.isFinishing(); } }, 10000));
        assertTrue(mRobot.isConnected());

        // Back during a connection attempt disconnects it.
        final ConnectActivity third = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // Refresh drops the link left by the previous screen.
        third.findViewById(R.id.iv_refresh).performClick();
        assertTrue(waitFor(new Robot.Check() {
            public boolean ok() { return !mRobot.isConnected() && OdevBleClient.getInstance().getConnectState() == 0; }
        }, 5000)); // the old link has closed, so the tap starts a fresh attempt
        // A tap starts a connection, and back during it must close that connection again.
        robotIcon(third).performClick();
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return mRobot.isConnected(); } }, 5000));
        third.findViewById(R.id.iv_back).performClick();
        // Back finishes the screen at once; the disconnect completes afterwards.
        assertTrue(third.isFinishing());
        assertTrue(waitFor(new Robot.Check() {
            public boolean ok() { return !mRobot.isConnected() && OdevBleClient.getInstance().getConnectState() == 0; }
        }, 5000));
    }

    /** Job 6: the page's bridge calls reach the robot, the robot's events reach the page. */
    @Test
    public void blockCallsReachTheRobotAndSensorsReachThePage() throws InterruptedException {
        // The bridge calls below need a connected Robot.
        connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("flag", 0).putExtra("name", "p1");
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final WebView web = editor.findViewById(R.id.webview);
        WebViewManager page = (WebViewManager) shadowOf(web).getJavascriptInterface("js_Call");
        // Each bridge call below must send the listed frames; waitForFrame looks for each one
        // among the frames the Robot received.
        page.setWheelSpeed(60, 40);
        page.turn(90);
        page.setWheel(20, 50);
        page.setLightType(2, 5);
        page.lightUp("1,0,1", 4);
        page.playVoice(3, 1);
        page.displaySEG("42", "1");
        // The wheel frames depend on Config.mode: one move2 frame in mode 1, otherwise two move1
        // frames, one per wheel, the second with a negative speed.
        byte[][] expected = Config.mode == 1
                ? new byte[][]{mCreator.move2(10, 50)}
                : new byte[][]{mCreator.move1(1, 60), mCreator.move1(2, -40)};
        // Grows the array by seven and copies the mode-independent frames into the tail, in call
        // order.
        expected = Arrays.copyOf(expected, expected.length + 7);
        System.arraycopy(new byte[][]{mCreator.rotate(100, 90), mCreator.lineMove(500, 50), mCreator.led(3, 5),
                mCreator.led2(4), mCreator.led3(5), mCreator.voice(3, 1), mCreator.show(1, 42)}, 0,
                expected, expected.length - 7, 7);
        for (byte[] frame : expected) assertTrue(mRobot.waitForFrame(frame, 5000));
        // displaySEG's text 42 reaches the Robot's display as the float 42.
        assertEquals(42f, mRobot.segValue, 0f);

        // Registering a temperature sensor on port 1 starts polling; the block id b7 tags the
        // value sent back to the page.
        page.registerSensor("[{\"type\":\"temp\",\"port\":\"1\",\"bid\":\"b7\"}]");
        mRobot.temperature = 27;
        assertTrue(mRobot.waitForFrame(mCreator.temperature(1), 5000));
        // The polled 27 returns to the page through updateSensor, keyed by the block id.
        assertTrue(pageGets(web, "javascript:updateSensor('[{\"bid\":\"b7\",\"data\":\"27\"}]')"));
        // Each watch is armed first and the Robot's state changed after, and the page's handler
        // must then be called.
        page.isBtnPressDown();
        mRobot.button = true;
        assertTrue(pageGets(web, "javascript:btnPressDown()"));
        page.isObstacle();
        // 10 is below 19.5, a distance FrameRulesTest shows firing an obstacle event.
        mRobot.distance = 10f;
        assertTrue(pageGets(web, "javascript:doWhenObstacle()"));
    }

    /** Job 9: the link icon follows the connection and the shutdown button reaches the robot. */
    @Test
    public void linkIconFollowsConnectionAndShutdownReachesRobot() {
        // With no connection the link icon shows link_no and the shutdown button cannot be
        // clicked.
        final LocalActivity screen = Robolectric.buildActivity(LocalActivity.class).setup().get();
        final ImageView link = screen.findViewById(R.id.iv_link);
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return linkIs(link, R.drawable.link_no); } }, 5000));
        assertFalse(screen.findViewById(R.id.ib_close).isClickable());
        connect();
        // The connected icon differs by mode.
        final int ok = Config.mode == 1 ? R.drawable.link_ok1 : R.drawable.link_ok2;
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return linkIs(link, ok); } }, 5000));
        screen.findViewById(R.id.ib_close).performClick();
        // The shutdown frame reaches the Robot, which records that it was shut down.
        assertTrue(mRobot.waitForFrame(mCreator.shutDown(), 5000));
        assertTrue(mRobot.shutdown);
        OdevBleClient.getInstance().disconnect();
        // On failure the message reports the connection state the client had reached.
        assertTrue("state " + OdevBleClient.getInstance().getConnectState(), waitFor(new Robot.Check() {
            public boolean ok() { return linkIs(link, R.drawable.link_no); }
        }, 5000));
    }

    /** Job 9: the first back press only hints; a second one within 2 s ends the robot link and the app. */
    @Test
    public void backTwiceExits() {
        // Starts the controller, so the exit can be checked to unsubscribe its sensor updates.
        DataController.getInstance().run();
        LocalActivity screen = Robolectric.buildActivity(LocalActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        screen.dispatchKeyEvent(back);
        // The first back press only shows a toast.
        assertEquals(screen.getString(R.string.string_53), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // System.exit would end the test JVM, so a SecurityManager turns it into an exception
        // carrying the status and lets every other permission check pass.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        String exit = null;
        try {
            screen.dispatchKeyEvent(back);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Removed in finally, so no later test runs under it.
            System.setSecurityManager(null);
        }
        // The second press exits with status 0.
        assertEquals("exit 0", exit);
        assertTrue(screen.isFinishing());
        // The sensor subscription is private, so reflection reads it to confirm it was
        // unsubscribed.
        Object sensors = ReflectionHelpers.getField(DataController.getInstance(), "mUpdateSensorSubscribe");
        assertTrue(((Subscription) sensors).isUnsubscribed());
    }

    /** Connects through the connect screen, which takes the strongest robot when nobody taps. */
    private void connect() {
        // With no tap the screen picks a robot itself and finishes, within 10 seconds here.
        final Activity screen = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        assertTrue(waitFor(new Robot.Check() { public boolean ok() { return screen.isFinishing(); } }, 10000));
    }

    private static ScanImageView robotIcon(final Activity screen) {
        // A one-element array lets the anonymous Check hand the icon back.
        final ScanImageView[] icon = new ScanImageView[1];
        assertTrue(waitFor(new Robot.Check() {
            public boolean ok() {
                ViewGroup area = screen.findViewById(R.id.rl_connect);
                for (int i = 0; i < area.getChildCount(); i++) {
                    View child = area.getChildAt(i);
                    // The last ScanImageView child found is the one kept.
                    if (child instanceof ScanImageView) icon[0] = (ScanImageView) child;
                }
                return icon[0] != null;
            }
        }, 15000));
        return icon[0];
    }

    private static boolean linkIs(ImageView link, int drawable) {
        // Drawables are compared by the resource id Robolectric records they were created from.
        return link.getDrawable() != null && shadowOf(link.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** Runs the main looper one task at a time until the page was asked to load this script. */
    private static boolean pageGets(WebView web, String js) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Polls for 5 seconds of wall time, running queued main-looper tasks one at a time and
        // sleeping briefly only when none are queued.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) Thread.sleep(5);
            else looper.runOneTask();
            // Checked after every task, since a later task could load another script and hide the
            // one sought.
            if (js.equals(shadowOf(web).getLastLoadedUrl())) return true;
        }
        return false;
    }
}
