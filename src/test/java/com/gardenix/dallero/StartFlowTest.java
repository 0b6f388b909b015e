/*
 * Walks the launch path with Robolectric. It checks that the Application is a BlocklyApp with a
 * DAO and a BLE client, then that the splash starts home and home starts the mode choice. Each
 * choice on that screen is then tried on its own fresh activity.
 */
package com.gardenix.dallero;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gardenix.dallero.activity.HomeActivity;
import com.gardenix.dallero.activity.RecentActivity;
import com.gardenix.dallero.activity.SelectActivity;
import com.gardenix.dallero.activity.WelComeActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.core.BlocklyApp;
import com.dallero.odevble.bluetooth.OdevBleClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app sets up, the splash hands on to home, home to the mode choice, that to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Advances the main looper by three seconds so that delayed starts such as the splash timer
     * fire. It then checks the class of the next started activity and that the source activity is
     * finishing, and returns the intent so the next screen can be built from it.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return intent;
    }

    @Test
    public void splashHomeSelectThenDashboardInTheChosenMode() {
        BlocklyApp app = (BlocklyApp) RuntimeEnvironment.getApplication();
        assertNotNull(app.getNoteDataDao());
        assertNotNull(OdevBleClient.getInstance());

        Activity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // Home is built from the intent the splash actually sent, not from a new one.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next(splash, HomeActivity.class)).setup().get();
        home.findViewById(R.id.img).performClick();
        Intent select = next(home, SelectActivity.class);

        // The same select intent builds two separate activities, one for each choice, because a
        // tap leaves its activity starting or finishing.
        Activity pecker = Robolectric.buildActivity(SelectActivity.class, select).setup().get();
        pecker.findViewById(R.id.iv_pecker).performClick();
        // Config.mode is static, so the tornado tap below must overwrite this 1 with 0. The pecker
        // check looks only at the started activity and does not go through next.
        assertEquals(1, Config.mode);
        assertEquals(RecentActivity.class.getName(), shadowOf(pecker).getNextStartedActivity().getComponent().getClassName());

        Activity tornado = Robolectric.buildActivity(SelectActivity.class, select).setup().get();
        tornado.findViewById(R.id.iv_tornado).performClick();
        assertEquals(0, Config.mode);
        // The tornado choice is checked only by its mode and by the screen finishing.
        assertTrue(tornado.isFinishing());
    }
}
