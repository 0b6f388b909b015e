/*
 * Runs CloudActivity against the local cloud server started by CloudTesting and checks the grid
 * against CloudApi answers for the same query. Programs are uploaded first, and the grid is read
 * by binding every adapter position. Further pages arrive through a left pull, and tabs and sort
 * order change through clicks. Opening an item and the behaviour after a failed page or with no
 * network are checked as well. Work finishes asynchronously, so each step waits through
 * Robot.waitFor before reading.
 */
package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gardenix.dallero.activity.CloudActivity;
import com.gardenix.dallero.activity.MainActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.model.ResponseBody;
import com.gardenix.dallero.model.api.CloudApi;
import com.gardenix.dallero.view.HorizontalGridview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import stubs.Robot;

/** Job 4: the cloud screen lists what the cloud stand-in stores. */
@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {

    private CloudActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // The server must be running before CloudApi is first created.
        CloudTesting.start();
        Config.mode = 0;
        // The device id the my-programs tab asks with; "Mine" is uploaded under phone1 so it
        // appears there, while the others use phone2.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone1");
    }

    private RecyclerView grid() {
        // The pull-to-refresh wrapper holds the RecyclerView that the adapter belongs to.
        return ((HorizontalGridview) mActivity.findViewById(R.id.horizontal_gridview)).getRefreshableView();
    }

    /** The names of the shown items, each bound as the grid binds it. */
    private List<String> shown() {
        List<String> items = new ArrayList<String>();
        RecyclerView.Adapter adapter = grid().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding each position into a new holder reads every item, including those not laid
            // out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid(), 0);
            adapter.bindViewHolder(holder, i);
            items.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return items;
    }

    private void tap(int id) throws Exception {
        mActivity.findViewById(id).performClick();
        // The notice is taken as gone once the content root has only one child left; waits at most
        // 5 s.
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return CloudTesting.notice(mActivity) == null;
            }
        }, 5000);
    }

    private void waitForMoreThan(final int items) {
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                // A pull counts as answered only when the count passes the old size; 12 means a
                // second page arrived.
                return grid().getAdapter() != null && grid().getAdapter().getItemCount() > items;
            }
        }, 5000);
    }

    /** A finger drawn from right to left over the grid scrolled to its end. */
    private void pullLeft() throws Exception {
        final HorizontalGridview view = (HorizontalGridview) mActivity.findViewById(R.id.horizontal_gridview);
        // Scrolling far beyond the content leaves the grid at its right end, where a left pull
        // asks for more.
        grid().scrollBy(100000, 0);
        // The 100 ms idle lets the scroll settle before the touch starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, x = view.getWidth() - 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger moves 40, 60 and then 600 px to the left in events 10 ms apart, and lifts
        // where the last move ended.
        float[] xs = {x, x - 40, x - 60, x - 600, x - 600};
        for (int i = 0; i < actions.length; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0));
    }

    @Test
    public void tabsPagingOrderAndOpen() throws Exception {
        String mine = CloudTesting.upload("Mine", "phone1", 0).getName();
        // With "Mine" this makes 14 programs, more than one page of 12, so the pull below has a
        // second page to load.
        for (int i = 0; i < 13; i++) CloudTesting.upload("Cloud " + i, "phone2", 0);
        final CloudApi api = CloudApi.getInstance();
        mActivity = Robolectric.buildActivity(CloudActivity.class).setup().get();
        waitForMoreThan(0);
        // The expected order comes from the API itself, so the test does not depend on the
        // server's sorting. The first two arguments act as start and count: (0, 12) and then (12,
        // 12) together match the (0, 24) used in the next test.
        List<String> hot = CloudTesting.names(api.getHotScripts(0, 12, 0, 0));
        assertEquals(hot, shown());

        pullLeft();
        waitForMoreThan(12);
        hot.addAll(CloudTesting.names(api.getHotScripts(12, 12, 0, 0)));
        assertEquals(hot, shown());

        tap(R.id.tv_my);
        assertEquals(CloudTesting.names(api.getMyScripts("phone1", 0, 12, 0, 0)), shown());
        assertTrue(shown().contains(mine));
        tap(R.id.tv_odev);
        assertEquals(CloudTesting.names(api.getRecommendScripts(0)), shown());
        tap(R.id.tv_all);
        assertEquals(CloudTesting.names(api.getScripts(0, 12, 0, 0)), shown());

        tap(R.id.iv_order);
        // Only the third argument changes, from 0 to 1, after the order button.
        assertEquals(CloudTesting.names(api.getScripts(0, 12, 1, 0)), shown());

        // The first item's share code and download count are read before opening it, so the
        // increase can be checked.
        final String code = api.getScripts(0, 12, 1, 0).toBlocking().first().getBcs().get(0).getShareId();
        final int count = CloudTesting.find(code).getDownloadTimes();
        RecyclerView.ViewHolder holder = grid().getAdapter().createViewHolder(grid(), 0);
        grid().getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.rl_item).performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(shown().get(0), started.getStringExtra("name"));
        // The count rises on the server after the new activity is started, so it is polled up to 5
        // s and then asserted.
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return CloudTesting.find(code).getDownloadTimes() == count + 1;
            }
        }, 5000);
        assertEquals(count + 1, CloudTesting.find(code).getDownloadTimes());
    }

    /** A left pull that fails is asked for again by the next one. */
    @Test
    public void failedPageComesAgainOnNextPull() throws Exception {
        for (int i = 0; i < 13; i++) CloudTesting.upload("Page " + i, "phone2", 0);
        mActivity = Robolectric.buildActivity(CloudActivity.class).setup().get();
        final HorizontalGridview view = (HorizontalGridview) mActivity.findViewById(R.id.horizontal_gridview);
        waitForMoreThan(0);
        // Only the next getHotScripts fails; the call after it reaches the server again.
        CloudTesting.answerOnce("getHotScripts", Observable.<ResponseBody>error(new IOException("no route")));
        pullLeft();
        // Waiting until refreshing stops ensures the failed pull has ended before the second one
        // starts.
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return !view.isRefreshing();
            }
        }, 5000);
        pullLeft();
        waitForMoreThan(12);
        // Matching (0, 24) shows that the retried page was added once, with no gap and no
        // duplicate.
        List<String> hot = CloudTesting.names(CloudApi.getInstance().getHotScripts(0, 24, 0, 0));
        assertEquals(hot, shown());
    }

    @Test
    public void offlineShowsNoNetworkAndNotice() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the activity sees as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        mActivity = Robolectric.buildActivity(CloudActivity.class).setup().get();
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return grid().getAdapter() != null;
            }
        }, 5000);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.rl_net).getVisibility());
        mActivity.findViewById(R.id.tv_all).performClick();
        // With no network, tapping a tab shows this notice instead of loading.
        assertEquals(mActivity.getString(R.string.string_76), CloudTesting.notice(mActivity));
        // Runs what is still posted on the main thread, so nothing is left pending when the test
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
