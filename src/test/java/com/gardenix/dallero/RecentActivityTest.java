package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenix.dallero.activity.CloudActivity;
import com.gardenix.dallero.activity.LocalActivity;
import com.gardenix.dallero.activity.MainActivity;
import com.gardenix.dallero.activity.RecentActivity;
import com.gardenix.dallero.activity.SelectActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.model.ScriptData;
import com.gardenix.dallero.model.api.CloudApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 2: the dashboard creates and finds programs, shows recommendations and leads on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w732dp-h412dp-land")
public class RecentActivityTest {

    private RecentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        CloudTesting.start();
        Config.mode = 1;
    }

    private void launch() {
        mActivity = Robolectric.buildActivity(RecentActivity.class).setup().get();
    }

    /** Taps a dashboard button, types into the dialog it opens and confirms. */
    private void dialog(int button, String text) throws Exception {
        mActivity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.ib_sure).performClick();
        CloudTesting.waitFor(new CloudTesting.Check() {
            @Override
            public boolean holds() {
                return shadowOf(mActivity).peekNextStartedActivity() != null || CloudTesting.notice(mActivity) != null;
            }
        });
    }

    /** The screen a tap on this view opens; the looper then runs, which lifts ButterKnife's debounce. */
    private Intent opens(int view, Class<?> screen) {
        mActivity.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(screen);
    }

    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void waitForCount(final String shareId, final int count) throws Exception {
        CloudTesting.waitFor(new CloudTesting.Check() {
            @Override
            public boolean holds() {
                return CloudTesting.find(shareId).getDownloadTimes() == count;
            }
        });
        assertEquals(count, CloudTesting.find(shareId).getDownloadTimes());
    }

    @Test
    public void createAndFindByShareCode() throws Exception {
        ScriptData shared = CloudTesting.upload("Shared", "phone2", 1);
        launch();
        dialog(R.id.rl_creat, "My car");
        Intent intent = next(MainActivity.class);
        assertEquals(0, intent.getIntExtra("flag", -1));
        assertEquals("My car", intent.getStringExtra("name"));

        dialog(R.id.rl_find, shared.getShareId());
        intent = next(MainActivity.class);
        assertEquals("Shared", intent.getStringExtra("name"));
        assertEquals(shared.getBcContent(), intent.getStringExtra("bc"));
        waitForCount(shared.getShareId(), 1);

        dialog(R.id.rl_find, "nothing");
        assertEquals(mActivity.getString(R.string.string_87), CloudTesting.notice(mActivity));
    }

    @Test
    public void recommendationsMoreAndLogo() throws Exception {
        for (int i = 0; i < 4; i++) CloudTesting.upload("Pick " + i, "phone2", 1);
        final List<ScriptData> picks = CloudApi.getInstance().getRecommendScripts(1).toBlocking().first().getBcs();
        launch();
        final ImageView image = (ImageView) mActivity.findViewById(R.id.iv_recommand3);
        CloudTesting.waitFor(new CloudTesting.Check() {
            @Override
            public boolean holds() {
                return image.getDrawable() != null;
            }
        });
        int[] names = {R.id.tv_recommand1, R.id.tv_recommand2, R.id.tv_recommand3};
        for (int i = 0; i < 3; i++) {
            assertEquals(picks.get(i).getName(), ((TextView) mActivity.findViewById(names[i])).getText().toString());
        }
        assertNotNull(image.getDrawable());

        assertEquals(picks.get(1).getName(), opens(R.id.rl_recommand2, MainActivity.class).getStringExtra("name"));
        waitForCount(picks.get(1).getShareId(), picks.get(1).getDownloadTimes() + 1);

        opens(R.id.tv_local_more, LocalActivity.class);
        opens(R.id.tv_clound_more, CloudActivity.class);
        opens(R.id.iv_logo, SelectActivity.class);
    }
}
