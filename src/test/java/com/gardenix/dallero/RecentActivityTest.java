/*
 * Exercises RecentActivity, the dashboard, on a landscape screen size. Its cloud calls go through
 * CloudTesting, and stored programs are written straight into the NoteDataDao. Taps go through
 * performClick and dialogs through ShadowDialog, and the activity shadow reports which screen each
 * tap starts. Waits poll with Robot.waitFor because thumbnails, cloud replies and download counts
 * arrive later. One test powers on the Robot and connects through ConnectActivity first, so the
 * logo tap can be shown to drop that connection.
 */
package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenix.dallero.activity.CloudActivity;
import com.gardenix.dallero.activity.ConnectActivity;
import com.gardenix.dallero.activity.LocalActivity;
import com.gardenix.dallero.activity.MainActivity;
import com.gardenix.dallero.activity.RecentActivity;
import com.gardenix.dallero.activity.SelectActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.core.BlocklyApp;
import com.gardenix.dallero.model.NoteData;
import com.gardenix.dallero.model.ScriptData;
import com.gardenix.dallero.model.api.CloudApi;
import com.gardenix.dallero.model.db.NoteDataDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stubs.Robot;

/** Job 2: the dashboard creates and finds programs, shows recent and recommended ones and leads on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w732dp-h412dp-land")
public class RecentActivityTest {

    private RecentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Run before every test, so the uploads, lookups and notices below go through
        // CloudTesting.
        CloudTesting.start();
        // The stored rows and uploads here are made for mode 1, which is what the dashboard must
        // show.
        Config.mode = 1;
        // The thumbnail folders are host paths that outlive each test's database.
        for (String dir : new String[]{Config.PATH_0, Config.PATH_11}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
    }

    private void launch() {
        // Each launch builds a new activity that reads the database afresh; the last test
        // relaunches to see a newly inserted row.
        mActivity = Robolectric.buildActivity(RecentActivity.class).setup().get();
    }

    /** Taps a dashboard button, types into the dialog it opens and confirms. */
    private void dialog(int button, String text) throws Exception {
        mActivity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null text skips the typing and only confirms.
        if (text != null) ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.ib_sure).performClick();
        // The dialog's outcome comes later, as a started screen or as a notice, so either ends the
        // wait; after 5 seconds the caller's assertions decide.
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return shadowOf(mActivity).peekNextStartedActivity() != null || CloudTesting.notice(mActivity) != null;
            }
        }, 5000);
    }

    /** The screen a tap on this view opens; the looper then runs, which lifts ButterKnife's debounce. */
    private Intent opens(int view, Class<?> screen) {
        mActivity.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(screen);
    }

    private Intent next(Class<?> screen) {
        // getNextStartedActivity takes the intent off the list, so each started screen is checked
        // once, in order.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void waitForCount(final String shareId, final int count) throws Exception {
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                // Download counts change after the open has been handled, so they are polled for
                // up to 5 seconds.
                return CloudTesting.find(shareId).getDownloadTimes() == count;
            }
        }, 5000);
        assertEquals(count, CloudTesting.find(shareId).getDownloadTimes());
    }

    @Test
    public void createAndFindByShareCode() throws Exception {
        // A cloud program whose share code the find dialog is given below.
        ScriptData shared = CloudTesting.upload("Shared", "phone2", 1);
        launch();
        // Create sends the typed name to a new program, flag 0.
        dialog(R.id.rl_creat, "My car");
        Intent intent = next(MainActivity.class);
        assertEquals(0, intent.getIntExtra("flag", -1));
        assertEquals("My car", intent.getStringExtra("name"));

        // Find by share code opens the cloud program's name and XML in the editor and counts one
        // download.
        dialog(R.id.rl_find, shared.getShareId());
        intent = next(MainActivity.class);
        assertEquals("Shared", intent.getStringExtra("name"));
        assertEquals(shared.getBcContent(), intent.getStringExtra("bc"));
        waitForCount(shared.getShareId(), 1);

        // An unknown code starts no screen and shows a notice instead.
        dialog(R.id.rl_find, "nothing");
        assertEquals(mActivity.getString(R.string.string_87), CloudTesting.notice(mActivity));
    }

    @Test
    public void recommendationsMoreAndLogo() throws Exception {
        // Four uploads against three recommendation slots.
        for (int i = 0; i < 4; i++) CloudTesting.upload("Pick " + i, "phone2", 1);
        // The recommendation list is asked for directly, to compare with what the dashboard shows,
        // slot by slot.
        final List<ScriptData> picks = CloudApi.getInstance().getRecommendScripts(1).toBlocking().first().getBcs();
        // Powers on and connects the Robot first, so the logo tap at the end can be checked to
        // disconnect it.
        final Robot robot = FreshProcess.start();
        final ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // ConnectActivity finishes once it has connected, within 10 seconds here.
        assertTrue(Robot.waitFor(new Robot.Check() { public boolean ok() { return connect.isFinishing(); } }, 10000));

        // Offline at start the dashboard says so; the network's return reloads the recommendations.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // A null active network makes the device look offline when the dashboard opens.
        shadowOf(net).setActiveNetworkInfo(null);
        launch();
        assertEquals(mActivity.getString(R.string.string_76), CloudTesting.notice(mActivity));
        shadowOf(net).setActiveNetworkInfo(online);
        // Restoring the network and broadcasting the connectivity change lets the dashboard
        // reload; the third slot's image showing up marks the end of that reload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final ImageView image = (ImageView) mActivity.findViewById(R.id.iv_recommand3);
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return image.getDrawable() != null;
            }
        }, 5000);
        int[] names = {R.id.tv_recommand1, R.id.tv_recommand2, R.id.tv_recommand3};
        for (int i = 0; i < 3; i++) {
            assertEquals(picks.get(i).getName(), ((TextView) mActivity.findViewById(names[i])).getText().toString());
        }
        assertNotNull(image.getDrawable());

        // Opening a recommendation counts a download: its earlier count plus one.
        assertEquals(picks.get(1).getName(), opens(R.id.rl_recommand2, MainActivity.class).getStringExtra("name"));
        waitForCount(picks.get(1).getShareId(), picks.get(1).getDownloadTimes() + 1);

        opens(R.id.tv_local_more, LocalActivity.class);
        opens(R.id.tv_clound_more, CloudActivity.class);
        // The logo leads to the selection screen and ends the Robot's connection.
        opens(R.id.iv_logo, SelectActivity.class);
        assertTrue(Robot.waitFor(new Robot.Check() { public boolean ok() { return !robot.isConnected(); } }, 5000));
    }

    private String text(int view) {
        return ((TextView) mActivity.findViewById(view)).getText().toString();
    }

    @Test
    public void recentProgramsOpenCopyAndDelete() throws Exception {
        NoteDataDao dao = ((BlocklyApp) RuntimeEnvironment.getApplication()).getNoteDataDao();
        // Two rows that must not appear among the recent ones, a mode 0 row and a type 0 row, come
        // first; three mode 1 snapshots with thumbnails then fill the slots.
        dao.insert(new NoteData(null, "tornado", 500L, "<t/>", 0, 1));
        dao.insert(new NoteData(null, "local", 600L, "<l/>", 1, 0));
        for (long i = 1; i <= 3; i++) {
            dao.insert(new NoteData(null, "auto" + i, i * 1000, "<xml>" + i + "</xml>", 1, 1));
            LocalProgramsTest.thumb(Config.PATH_11, i * 1000);
        }
        launch();
        final ImageView[] images = {mActivity.findViewById(R.id.iv_recent1), mActivity.findViewById(R.id.iv_recent2),
                mActivity.findViewById(R.id.iv_recent3)};
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return images[0].getDrawable() != null && images[1].getDrawable() != null && images[2].getDrawable() != null;
            }
        }, 5000);
        for (ImageView image : images) assertNotNull(image.getDrawable());
        // Newest first: 3000, 2000, 1000.
        assertEquals("auto3 auto2 auto1", text(R.id.tv_recent1) + " " + text(R.id.tv_recent2) + " " + text(R.id.tv_recent3));

        // Recent programs reopen as stored ones, flag 1, with their XML.
        Intent intent = opens(R.id.rl_recent2, MainActivity.class);
        assertEquals(1, intent.getIntExtra("flag", -1));
        assertEquals("auto2", intent.getStringExtra("name"));
        assertEquals("<xml>2</xml>", intent.getStringExtra("bc"));

        // A long press shows the slot's actions, and save copies the snapshot into a type 0
        // program.
        mActivity.findViewById(R.id.rl_recent3).performLongClick();
        mActivity.findViewById(R.id.ib_save2).performClick();
        NoteData copy = dao.queryBuilder().where(NoteDataDao.Properties.Type.eq(0), NoteDataDao.Properties.Name.eq("auto1")).unique();
        assertEquals("<xml>1</xml>", copy.getBcContent());
        // The copy gets its own non-empty thumbnail under its own creation time in the user
        // folder.
        assertTrue(new File(Config.PATH_0, copy.getCreatTime() + ".jpg").length() > 0);

        // Delete removes the row and its snapshot thumbnail, and the programs that remain move up
        // a slot.
        mActivity.findViewById(R.id.rl_recent1).performLongClick();
        mActivity.findViewById(R.id.ib_delete2).performClick();
        assertNull(dao.queryBuilder().where(NoteDataDao.Properties.Name.eq("auto3")).unique());
        assertFalse(new File(Config.PATH_11, "3000.jpg").exists());
        assertEquals("auto2", text(R.id.tv_recent1));

        // A program whose thumbnail is missing: each slot still names what it opens.
        dao.insert(new NoteData(null, "auto4", 4000L, "<xml>4</xml>", 1, 1));
        launch();
        assertEquals("auto4 auto2", text(R.id.tv_recent1) + " " + text(R.id.tv_recent2));
        assertEquals("auto4", opens(R.id.rl_recent1, MainActivity.class).getStringExtra("name"));
    }
}
