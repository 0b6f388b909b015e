/*
 * Checks LocalActivity against rows written straight into the NoteDataDao, each with a small JPEG
 * thumbnail. Of four stored rows only the current mode's type 0 programs are expected, newest
 * first. The test reads names and loaded thumbnails from the RecyclerView's child views. It then
 * taps an item, the order toggle and a delete confirmation in turn, each step relying on the order
 * the previous one left. thumb is shared with RecentActivityTest, which writes snapshot thumbnails
 * with it.
 */
package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenix.dallero.activity.LocalActivity;
import com.gardenix.dallero.activity.MainActivity;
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
import java.io.FileOutputStream;

import stubs.Robot;

/** Job 3: the local screen lists this mode's saved programs with thumbnails, opens and deletes one, reverses the order. */
@RunWith(RobolectricTestRunner.class)
public class LocalProgramsTest {

    private NoteDataDao mDao;

    private NoteData save(String name, long time, int carMode, int type) throws Exception {
        // The XML is built from the name, so the intent opened later can be checked against it.
        NoteData data = new NoteData(null, name, time, "<xml>" + name + "</xml>", carMode, type);
        mDao.insert(data);
        // Every row here gets a thumbnail in the same folder, even the snapshot and other-mode
        // rows, so only the screen's own filter keeps them off the list.
        thumb(Config.PATH_0, time);
        return data;
    }

    /** A JPEG thumbnail named and dated by the save time, as MainActivity.snapshot writes it. */
    static void thumb(String dir, long time) throws Exception {
        new File(dir).mkdirs();
        File file = new File(dir, time + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A really encoded JPEG, so the screen's image loading can decode it; 4 x 4 pixels keeps
        // the file small.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // The file's modified time is set to the save time as well.
        file.setLastModified(time);
    }

    private String names(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        // Names are joined by spaces in child order and trimmed, for example "new old".
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private int thumbs(RecyclerView rv) {
        int shown = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A thumbnail counts once its ImageView holds a drawable; loading finishes later, so
            // callers poll this.
            if (((ImageView) rv.getChildAt(i).findViewById(R.id.iv_content)).getDrawable() != null) shown++;
        }
        return shown;
    }

    @Test
    public void listsDeletesAndReverses() throws Exception {
        // In mode 1, tornado (mode 0) and snapshot (type 1) must both stay off the list, leaving
        // old and new.
        Config.mode = 1;
        mDao = ((BlocklyApp) RuntimeEnvironment.getApplication()).getNoteDataDao();
        save("old", 1000L, 1, 0);
        NoteData fresh = save("new", 2000L, 1, 0);
        save("tornado", 3000L, 0, 0);
        save("snapshot", 4000L, 1, 1);

        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView rv = ((HorizontalGridview) activity.findViewById(R.id.horizontal_gridview)).getRefreshableView();
        // Newest first: creation time 2000 comes before 1000.
        assertEquals("new old", names(rv));
        // Polls for up to 5 seconds until both shown thumbnails have loaded.
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return thumbs(rv) == 2;
            }
        }, 5000);
        assertEquals(2, thumbs(rv));

        // The first item is the newest, and tapping it opens the editor with flag 1, the row id,
        // the name and the XML.
        rv.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("flag", -1));
        assertEquals((long) fresh.getId(), intent.getLongExtra("id", -1));
        assertEquals("new", intent.getStringExtra("name"));
        assertEquals("<xml>new</xml>", intent.getStringExtra("bc"));

        // The order button flips the list to oldest first.
        activity.findViewById(R.id.iv_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old new", names(rv));

        // The first item is now old; its menu opens a confirmation dialog, and the sure button
        // deletes it.
        rv.getChildAt(0).findViewById(R.id.rl_localop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new", names(rv));
        // Four rows went in and one is gone, so the other-mode and snapshot rows are untouched.
        assertEquals(3, mDao.count());
        // Deleting also removes the thumbnail named by the row's time, 1000.
        assertFalse(new File(Config.PATH_0, "1000.jpg").exists());
    }
}
