package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardenix.dallero.activity.LocalActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.core.BlocklyApp;
import com.gardenix.dallero.model.NoteData;
import com.gardenix.dallero.model.db.NoteDataDao;
import com.gardenix.dallero.view.HorizontalGridview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 3: the local screen lists this mode's saved programs, deletes one, reverses the order. */
@RunWith(RobolectricTestRunner.class)
public class LocalProgramsTest {

    private NoteDataDao mDao;

    private void save(String name, long time, int carMode, int type) throws Exception {
        NoteData data = new NoteData(null, name, time, "<xml/>", carMode, type);
        mDao.insert(data);
        new File(Config.PATH_0).mkdirs();
        new File(Config.PATH_0, time + ".jpg").createNewFile();
    }

    private String names(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void listsDeletesAndReverses() throws Exception {
        Config.mode = 1;
        mDao = ((BlocklyApp) RuntimeEnvironment.getApplication()).getNoteDataDao();
        save("old", 1000L, 1, 0);
        save("new", 2000L, 1, 0);
        save("tornado", 3000L, 0, 0);
        save("snapshot", 4000L, 1, 1);

        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = ((HorizontalGridview) activity.findViewById(R.id.horizontal_gridview)).getRefreshableView();
        assertEquals("new old", names(rv));

        activity.findViewById(R.id.iv_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old new", names(rv));

        rv.getChildAt(0).findViewById(R.id.rl_localop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new", names(rv));
        assertEquals(3, mDao.count());
        assertFalse(new File(Config.PATH_0, "1000.jpg").exists());
    }
}
