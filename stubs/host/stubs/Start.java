package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenix.dallero.activity.WelComeActivity;
import com.gardenix.dallero.constant.Config;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part only. It starts the cloud stand-in and points Config.BASE_URL at it,
 * powers on the robot stand-in, and lets Robolectric (the phone here) create BlocklyApp from the
 * manifest and launch the launcher activity. It runs the main looper until the splash hands on to
 * HomeActivity and prints each screen reached and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Config.BASE_URL = CloudServer.start();
        Robot.powerOn(RuntimeEnvironment.getApplication());
        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", cloud at " + Config.BASE_URL + ", robot " + Robot.get().name);

        Activity screen = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        while (screen != null) {
            show(screen);
            Intent next = null;
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null || !screen.isFinishing()) {
                break;
            }
            System.out.println(screen.getClass().getSimpleName() + " finished and started "
                    + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    private static void show(Activity screen) {
        StringBuilder sb = new StringBuilder();
        describe(screen.getWindow().getDecorView(), sb);
        System.out.println("screen " + screen.getClass().getSimpleName() + " shows:" + sb);
    }

    private static void describe(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" text '").append(((TextView) view).getText()).append("'");
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            sb.append(" image ").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
