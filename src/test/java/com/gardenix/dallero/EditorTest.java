/*
 * Drives MainActivity, the block editor, through Robolectric, with the test playing the page's
 * part. Each test opens the activity with an intent and fires the page-load callback itself. It
 * then calls the JavaScript bridge object registered as js_Call directly. A save is a two-step
 * handshake: a button or back press makes the activity load javascript:getXml(), and the test
 * answers with giveXml. Only after that answer do rows appear in the NoteDataDao and thumbnails on
 * disk. setUp fixes Config.mode at 1 and empties both thumbnail folders, so file checks see only
 * the current test's files.
 */
package com.gardenix.dallero;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.gardenix.dallero.activity.MainActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.core.BlocklyApp;
import com.gardenix.dallero.manager.WebViewManager;
import com.gardenix.dallero.model.NoteData;
import com.gardenix.dallero.model.db.NoteDataDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the editor opens a program on the page, saves it on the phone, keeps the back snapshot and closes. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private NoteDataDao mDao;
    private MainActivity mEditor;
    private WebView mWebView;
    private WebViewManager mPage;

    @Before
    public void setUp() {
        // The mode new programs are saved under; the first test expects car mode 1 in the stored
        // row.
        Config.mode = 1;
        mDao = ((BlocklyApp) RuntimeEnvironment.getApplication()).getNoteDataDao();
        // listFiles returns null for a folder that does not exist yet, which the loop guard
        // allows; clearing matters because the back test counts exactly three files.
        for (String path : new String[]{Config.PATH_0, Config.PATH_11}) {
            File[] files = new File(path).listFiles();
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
    }

    private void open(Intent intent) {
        // setup() runs create, start and resume; idling the main looper then lets queued work run
        // before the WebView is inspected.
        mEditor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        mWebView = (WebView) mEditor.findViewById(R.id.webview);
        // Robolectric's WebView measures to 0 x 0; a phone's fills the screen.
        mWebView.setRight(640);
        mWebView.setBottom(360);
        ShadowWebView page = shadowOf(mWebView);
        // The bundled Blockly page must be the editor's load; only the prefix is checked because
        // the language parameter varies.
        assertTrue(page.getLastLoadedUrl().startsWith("file:///android_asset/DR-01Y-Blockly/index.html?lang="));
        // Robolectric's WebView never reports a finished load, so the test fires onPageFinished
        // itself with the URL the editor loaded.
        page.getWebViewClient().onPageFinished(mWebView, page.getLastLoadedUrl());
        // The object the page would call; tests invoke its methods directly in the page's place.
        mPage = (WebViewManager) page.getJavascriptInterface("js_Call");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scripts reach the page as javascript: URLs, so the last loaded URL is the last script the
     * editor ran.
     */
    private String lastJs() {
        return shadowOf(mWebView).getLastLoadedUrl();
    }

    private Intent newProgram(String name) {
        // flag 0 opens a new, unsaved program under the given name; flag 1 with id and bc reopens
        // a stored one.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 0).putExtra("name", name);
    }

    @Test
    public void savesOnThePhoneThenUpdatesTheSameRow() {
        open(newProgram("Hop"));
        // A new program only gets its name sent to the page; no block XML goes with it.
        assertEquals("javascript:tellName('Hop', 1)", lastJs());

        // Save stores nothing yet; it asks the page for its blocks by loading getXml().
        mEditor.findViewById(R.id.ib_save).performClick();
        assertEquals("javascript:getXml()", lastJs());
        // Plays the page's reply; idle() lets the main-looper work it triggers run before the
        // database is read.
        mPage.giveXml("<xml>a</xml>", 1);
        idle();
        List<NoteData> rows = mDao.loadAll();
        assertEquals(1, rows.size());
        assertEquals("Hop", rows.get(0).getName());
        // Type 0 marks a program saved from this button, while back snapshots are stored as type
        // 1, which the next test queries.
        assertEquals(1, rows.get(0).getCarMode());
        assertEquals(0, rows.get(0).getType());
        // The thumbnail file is named by the row's creation time, which is how it can be found
        // from the row.
        assertTrue(new File(Config.PATH_0, rows.get(0).getCreatTime() + ".jpg").exists());
        assertEquals(mEditor.getString(R.string.string_70), CloudTesting.notice(mEditor));

        // A second save of the same open program updates its row rather than inserting a new one.
        mEditor.findViewById(R.id.ib_save).performClick();
        mPage.giveXml("<xml>b</xml>", 1);
        rows = mDao.loadAll();
        assertEquals(1, rows.size());
        assertEquals("<xml>b</xml>", rows.get(0).getBcContent());

        // Reopening with flag 1 passes the row id and stored XML, and the editor hands id, name
        // and XML to the page through tellBc.
        open(new Intent(newProgram("Hop")).putExtra("flag", 1).putExtra("id", rows.get(0).getId()).putExtra("bc", "<xml>b</xml>"));
        assertEquals("javascript:tellBc('" + rows.get(0).getId() + "', 'Hop', '<xml>b</xml>', 1)", lastJs());
    }

    @Test
    public void backKeepsThreeSnapshotsPerModeAndCloses() {
        // Four rounds, each with a new program, a back press, the page's reply and a closed
        // editor.
        for (int i = 0; i < 4; i++) {
            open(newProgram("P" + i));
            // Back is called as the page would call it, and again the editor first asks for the
            // XML.
            mPage.back();
            idle();
            assertEquals("javascript:getXml()", lastJs());
            mPage.giveXml("<xml>" + i + "</xml>", 1);
            // The activity finishes only once the page's XML has arrived.
            assertTrue(mEditor.isFinishing());
        }
        // Type 1 rows are the back snapshots; ascending creation time puts the oldest first.
        List<NoteData> rows = mDao.queryBuilder().where(NoteDataDao.Properties.Type.eq(1)).orderAsc(NoteDataDao.Properties.CreatTime).list();
        // Only three snapshots remain: P0, the oldest, was dropped, and its thumbnail went with
        // it, leaving three files.
        assertEquals(3, rows.size());
        assertEquals("P1", rows.get(0).getName());
        assertEquals("P3", rows.get(2).getName());
        assertEquals(3, new File(Config.PATH_11).listFiles().length);
    }

    @Test
    public void lowMemoryNoticeClosesWithoutSaving() {
        open(newProgram("Hop"));
        // Robolectric's ActivityManager shadow will report 10 of 1000 bytes free, 1 percent, low
        // enough here to stop the save.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000;
        info.availMem = 10;
        shadowOf((ActivityManager) mEditor.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        mPage.back();
        idle();
        // The low-memory notice shows first, and the activity stays open for now.
        assertEquals(mEditor.getString(R.string.string_90), CloudTesting.notice(mEditor));
        assertFalse(mEditor.isFinishing());
        // Moving the main looper's clock on by 3 seconds runs the delayed finish; no row exists
        // because giveXml was never answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(mEditor.isFinishing());
        assertEquals(0, mDao.count());
    }

    @Test
    public void buttonsHideWhileTheProgramRuns() {
        open(newProgram("Hop"));
        // giveState(0) reports the program running; the save, cloud and link controls stay hidden
        // until state 1.
        mPage.giveState(0);
        idle();
        assertEquals(View.GONE, mEditor.findViewById(R.id.ib_save).getVisibility());
        assertEquals(View.GONE, mEditor.findViewById(R.id.ib_cloud).getVisibility());
        assertEquals(View.GONE, mEditor.findViewById(R.id.iv_link).getVisibility());
        mPage.giveState(1);
        idle();
        assertEquals(View.VISIBLE, mEditor.findViewById(R.id.ib_save).getVisibility());
    }
}
