/*
 * Robolectric tests of three screens and the icon drawing they share. The first test points
 * Config.BASE_URL at the local CloudServer, opens LocalActivity and then CloudActivity, taps their
 * views and checks each change. The second opens ConnectActivity with Bluetooth on and waits with
 * Robot.waitFor until a scan has added a robot icon. It then taps the icon and checks the end
 * points of the line that LinkView draws. The third draws a ScanImageView directly, without any
 * screen.
 */
package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallero.odevble.bluetooth.OdevBleClient;
import com.dallero.odevble.entity.OdevBleDevice;
import com.gardenix.dallero.activity.CloudActivity;
import com.gardenix.dallero.activity.ConnectActivity;
import com.gardenix.dallero.activity.LocalActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.model.BlueDevice;
import com.gardenix.dallero.utils.ScreenUtil;
import com.gardenix.dallero.view.LinkView;
import com.gardenix.dallero.view.ScanImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import stubs.CloudServer;
import stubs.Robot;

/**
 * Issue 5: the local and cloud screens bind every view through their _ViewBinding and route
 * clicks to onClick; the connect screen draws its link lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenViewsTest {

    /**
     * Each click is followed by running the main looper, so any work the click posted is done
     * before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void localAndCloudScreensBindViewsAndClicks() throws Exception {
        // start() creates the server only once and returns the same base URL on later calls, so
        // this must run before any screen makes a cloud request.
        Config.BASE_URL = CloudServer.start();
        LocalActivity local = Robolectric.setupActivity(LocalActivity.class);
        // Runs anything posted to the main looper while the activity was being set up, so the
        // clicks below see the finished screen.
        ShadowLooper.idleMainLooper();
        click(local, R.id.iv_order);
        // getCreatedFromResId names the resource the ImageView's drawable was loaded from, which
        // shows that the click handler swapped the icon.
        assertEquals(R.drawable.cloud1_order2,
                shadowOf(((ImageView) local.findViewById(R.id.iv_order)).getDrawable()).getCreatedFromResId());
        click(local, R.id.iv_back);
        assertTrue(local.isFinishing());

        CloudActivity cloud = Robolectric.setupActivity(CloudActivity.class);
        ShadowLooper.idleMainLooper();
        click(cloud, R.id.tv_my);
        // After tv_my is tapped, it is expected to stop being clickable and tv_order to show
        // string_61.
        assertFalse(cloud.findViewById(R.id.tv_my).isClickable());
        assertEquals(cloud.getString(R.string.string_61), ((TextView) cloud.findViewById(R.id.tv_order)).getText());
        click(cloud, R.id.iv_back);
        assertTrue(cloud.isFinishing());
    }

    @Test
    public void connectScreenDrawsLinkLineToTappedRobot() {
        FreshProcess.start();
        OdevBleClient.getInstance().enable(); // Bluetooth already on: the screen scans at once
        ConnectActivity connect = Robolectric.setupActivity(ConnectActivity.class);
        final ViewGroup area = (ViewGroup) connect.findViewById(R.id.rl_connect);
        // Runs the paused main looper in step with real time for up to 5000 ms. It stops as soon
        // as rl_connect holds a child, that is, once a scan result has become an icon.
        assertTrue(Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return area.getChildCount() > 0;
            }
        }, 5000));
        View robot = area.getChildAt(0);
        assertTrue(robot instanceof ScanImageView);
        robot.performClick();
        // The tap is expected to add the LinkView as the last child of the area.
        LinkView line = (LinkView) area.getChildAt(area.getChildCount() - 1);
        Canvas canvas = new Canvas();
        line.draw(canvas);
        ShadowCanvas.LinePaintHistoryEvent drawn = shadowOf(canvas).getDrawnLine(0);
        // The icon's margins and size are where it was placed, so the expected end point is
        // computed from them.
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) robot.getLayoutParams();
        // From the centre of the area to a quarter across and two thirds down the robot icon.
        int centre = (int) (ScreenUtil.getScreenHeight() * 3.0f / 8.0f);
        // For example, a screen height of 800 gives 300,300 as the start. An icon at left 100 and
        // top 200, 80 wide and 90 high, gives 120,260 as the end. Comparing one string shows both
        // points when the check fails.
        assertEquals(centre + "," + centre + " " + (at.leftMargin + at.width / 4) + ","
                        + (int) (at.topMargin + at.height * 2.0f / 3.0f),
                (int) drawn.startX + "," + (int) drawn.startY + " " + (int) drawn.stopX + "," + (int) drawn.stopY);
    }

    /** A robot that reports no name is drawn under the default label. */
    @Test
    public void namelessRobotIsDrawn() {
        // This MAC differs from Robot.MAC and no shadow has named the device, so it reports no
        // name.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("20:17:0A:0D:00:09");
        ScanImageView icon = new ScanImageView(RuntimeEnvironment.getApplication());
        // An empty scan record and an RSSI of -50 are enough for the icon to draw.
        icon.setBlueDevice(new BlueDevice(new OdevBleDevice(device, -50, new byte[0])));
        Canvas canvas = new Canvas();
        icon.draw(canvas);
        assertEquals("ODEV", shadowOf(canvas).getDrawnTextEvent(0).text);
    }
}
