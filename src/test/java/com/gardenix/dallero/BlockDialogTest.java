/*
 * Drives the block dialogs of a MainActivity under Robolectric by calling showDialog on the object
 * the WebView holds as js_Call, exactly as the page would. Each test opens a dialog with
 * '|'-separated params, edits it through its views, and presses sure. The script that sure loads
 * into the WebView is then read back as a short '|'-joined string. One test connects through
 * ConnectActivity and checks which frames the Robot receives when play is pressed. Another test
 * holds the plus and minus buttons to check where their repeat stops.
 */
package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.dallero.odevble.bluetooth.OdevBleClient;
import com.gardenix.dallero.activity.ConnectActivity;
import com.gardenix.dallero.activity.MainActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.manager.DataCreator;
import com.gardenix.dallero.manager.WebViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.Robot;

/**
 * Job 7: the page opens a block's dialog through js_Call.showDialog; the dialog shows the block's
 * params, is edited, and "sure" hands the params back to the page as returnDialogParam(...).
 */
@RunWith(RobolectricTestRunner.class)
public class BlockDialogTest {

    /**
     * The editor's WebView; sure reads the last URL loaded into it.
     */
    private WebView mWebView;
    /**
     * The bridge object registered as js_Call, so the test can open dialogs without running any
     * page script.
     */
    private WebViewManager mManager;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the WebView and its
        // js_Call interface exist before they are looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("flag", 0).putExtra("name", "P")).setup().get();
        mWebView = (WebView) activity.findViewById(R.id.webview);
        // Robolectric's ShadowWebView keeps each object added through addJavascriptInterface under
        // its name.
        mManager = (WebViewManager) shadowOf(mWebView).getJavascriptInterface("js_Call");
    }

    private Dialog open(int id, String params) {
        // split takes a regex, so the pipe is escaped; "100|50" becomes {"100", "50"}. The block
        // key "b" + id is what each assertion later expects back in returnDialogParam.
        mManager.showDialog(id, "b" + id, params.split("\\|"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives the dialog window focus, as a shown window gets on a device, then runs the posted
        // main-thread work so its views are ready to be read or clicked.
        dialog.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Presses sure and returns the script the page got, with its params joined by '|'. */
    private String sure(Dialog dialog) {
        // Idling after the click lets any posted loadUrl run before the last URL is read.
        dialog.findViewById(R.id.ib_sure).performClick();
        ShadowLooper.idleMainLooper();
        // Worked through: {"params0":"101","params1":"50"} loses each "paramsN": key to give
        // {"101","50"}, the "," between values becomes |, and the braces with their quotes are
        // stripped, leaving 101|50.
        return shadowOf(mWebView).getLastLoadedUrl().replaceAll("\"params\\d+\":", "")
                .replace("\",\"", "|").replace("{\"", "").replace("\"}", "");
    }

    @Test
    public void eachDialogShowsEditsAndReturnsItsParams() {
        // Commas keep this whole eyes string as one param, because only '|' splits params.
        String eyes = "1,0,1,0,0,0,0,0,0,0,0,1";
        // block id, params given, view edited (a SeekBar is set to 90, else the view or its
        // child is clicked), params returned
        Object[][] cases = {
                {2, "100|50", R.id.add, -1, "101|50"}, {3, "20|80", R.id.sub, -1, "19|80"},
                {4, "90", R.id.add, -1, "91"}, {5, "45", R.id.sub, -1, "44"},
                {7, "20|-30", R.id.add, -1, "21|-30"}, {8, eyes + "|60", R.id.seekbar, -1, eyes + "|90"},
                {10, "30", R.id.seekbar, -1, "90"}, {11, "0", R.id.seekbar, -1, "90"},
                {12, "5", R.id.seekbar, -1, "90"}, {13, "170", R.id.seekbar, -1, "90"},
                {14, "2", R.id.ll_btns2, 1, "7"}, {15, "3", R.id.ib_plius, -1, "4"},
                {16, "1|2|3", R.id.ib_var_02, -1, "2|2|3"}, {17, "1|1|1|5", R.id.ib_var_03, -1, "3|1|1|5"},
                {18, "2|2|3|0,10", R.id.ib_var_05, -1, "5|2|3|0,10"}, {19, "0|2", R.id.ll_voice2, 1, "0|1"},
                {30, ">|50|4", R.id.rl_port, 0, ">|50|6"}, {31, "<|7|5", R.id.rl_port, 2, "<|7|4"},
                {34, "=|1|6", R.id.rl_port, 1, "=|1|5"}, {32, "4", R.id.rl_port, 0, "6"},
                {33, "5", R.id.rl_port, 2, "4"}, {40, "6", R.id.rl_port, 1, "5"},
                {35, "≠|20|1|5", R.id.rl_port, 0, "≠|20|1|6"}};
        // Each row is independent: a new dialog is opened per row, and the newest dialog is the
        // one that sure reads.
        for (Object[] c : cases) {
            int id = (Integer) c[0];
            Dialog dialog = open(id, (String) c[1]);
            View view = dialog.findViewById((Integer) c[2]);
            // A non-negative fourth column picks that child of a group view, so a row can click
            // one button among several.
            if ((Integer) c[3] >= 0) {
                view = ((ViewGroup) view).getChildAt((Integer) c[3]);
            }
            if (view instanceof SeekBar) {
                ((SeekBar) view).setProgress(90);
            } else {
                view.performClick();
            }
            // The message names the block, so a failure points at its row.
            assertEquals("block " + id, "javascript:returnDialogParam('" + id + "', 'b" + id + "', " + c[4] + ")",
                    sure(dialog));
        }
    }

    /**
     * Both events share one time and one point, so the bar sees a tap at height y with no movement
     * between down and up.
     */
    private void touch(View bar, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // x is the bar's horizontal middle, so only y decides where the touch lands.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, y, 0));
        }
    }

    @Test
    public void wheelSpeedBarsMoveByTouchAndByPlusMinus() {
        Dialog dialog = open(7, "0|0");
        View left = dialog.findViewById(R.id.left_content);
        View right = dialog.findViewById(R.id.right_content);
        // Top of the left bar is full forward, bottom of the right one full reverse.
        touch(left.findViewById(R.id.seekbar), 0);
        View rightBar = right.findViewById(R.id.seekbar);
        // Worked through the expected 99|-98: the two touches set the left bar to 100 and the
        // right bar to -100; one minus on the left gives 99 and two pluses on the right give -98.
        touch(rightBar, rightBar.getHeight());
        left.findViewById(R.id.sub).performClick();
        right.findViewById(R.id.add).performClick();
        right.findViewById(R.id.add).performClick();
        assertEquals("javascript:returnDialogParam('7', 'b7', 99|-98)", sure(dialog));
    }

    @Test
    public void playTriesTheBlockOnTheRobot() {
        // The returned Robot is what the test asks, below, whether a given frame arrived.
        Robot robot = FreshProcess.start();
        // Turning the client on before the screen opens lets ConnectActivity begin scanning at
        // once instead of asking for Bluetooth first.
        OdevBleClient.getInstance().enable(); // Bluetooth already on: the screen scans at once
        Robolectric.setupActivity(ConnectActivity.class);
        // Up to 10000 ms is allowed for the connection, because no block can be played before it.
        assertTrue(Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return OdevBleClient.getInstance().isConnected();
            }
        }, 10000));
        // Block 4 turns left: the robot gets the angle negated.
        Dialog turn = open(4, "90");
        turn.findViewById(R.id.ib_play).performClick();
        // The frame the robot receives must equal, byte for byte, what DataCreator.rotate(-100,
        // -90) builds, and it must arrive within 3 s.
        assertTrue(robot.waitForFrame(new DataCreator().rotate(-100, -90), 3000));
        // The returned script is not checked here; sure only ends this dialog before block 2 is
        // opened.
        sure(turn);

        // Distance 0.5 at speed 50: the wheels run for half a second before the stop.
        long played = SystemClock.uptimeMillis();
        // The clock is read before play, so the elapsed time checked below covers the whole run up
        // to the stop frame.
        open(2, "5|50").findViewById(R.id.ib_play).performClick();
        DataCreator creator = new DataCreator();
        assertTrue(robot.waitForFrame(creator.lineMove(12, 50), 3000));
        // The stop frame depends on the global Config.mode: mode 1 expects move2(0, 0), and every
        // other mode expects move1(2, 0).
        assertTrue(robot.waitForFrame(Config.mode == 1 ? creator.move2(0, 0) : creator.move1(2, 0), 3000));
        assertTrue(SystemClock.uptimeMillis() - played >= 500);
    }

    /** A held plus or minus repeats until it is released or cancelled, or its end of the range is reached. */
    @Test
    public void heldButtonsStopAtTheEndOrWhenCancelled() {
        // Worked through the expected 199: holding plus climbs from 198 and stops at the top, 200;
        // one minus then gives 199. The 500 ms idle after ACTION_UP shows the repeat is no longer
        // running.
        Dialog move = open(2, "198|50");
        hold(move.findViewById(R.id.add), 300, MotionEvent.ACTION_UP);
        move.findViewById(R.id.sub).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("javascript:returnDialogParam('2', 'b2', 199|50)", sure(move));

        // The left bar is held on minus from -98 to -100 and then pressed plus once, giving -99.
        // The right bar, starting at 0, ends at 1 even after the 500 ms idle, so ACTION_CANCEL
        // stopped its repeat.
        Dialog wheels = open(7, "-98|0");
        View left = wheels.findViewById(R.id.left_content);
        hold(left.findViewById(R.id.sub), 300, MotionEvent.ACTION_UP);
        left.findViewById(R.id.add).performClick();
        hold(wheels.findViewById(R.id.right_content).findViewById(R.id.add), 50, MotionEvent.ACTION_CANCEL);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("javascript:returnDialogParam('7', 'b7', -99|1)", sure(wheels));

        // Only the first number of the comma pair in the fourth param moves, from "0,10" to
        // "1,10", and a cancel again ends the repeat.
        Dialog var = open(18, "2|2|3|0,10");
        hold(var.findViewById(R.id.ib_pilus_01), 50, MotionEvent.ACTION_CANCEL);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("javascript:returnDialogParam('18', 'b18', 2|2|3|1,10)", sure(var));
    }

    /** Long-presses the button, lets its repeat run this long, then ends the touch with this action. */
    private static void hold(View button, long ms, int end) {
        // The long click starts the repeat; idling the looper for ms then advances the clock so
        // that many repeats can fire.
        button.performLongClick();
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        // Only the action matters to the button here, so the point is 0, 0.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, end, 0, 0, 0));
    }
}
