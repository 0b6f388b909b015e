/*
 * Checks that the editor's cloud button uploads the program it gets from the page and shows the
 * share code. After the upload dialog is confirmed, the editor asks the page for its XML with
 * javascript:getXml(). The test then answers through the bridge's giveXml, as the page script
 * would. The code shown in KeyDialog is looked up on the server to compare the stored name and
 * content. A second upload whose reply is replaced with status 0 must end with the failure notice.
 */
package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.gardenix.dallero.activity.MainActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.dialog.KeyDialog;
import com.gardenix.dallero.dialog.UploadDailog;
import com.gardenix.dallero.manager.WebViewManager;
import com.gardenix.dallero.model.ResponseBody;
import com.gardenix.dallero.model.ScriptData;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.Observable;
import stubs.Robot;

/** Job 5's cloud path: the editor uploads its program and shows the share code. */
@RunWith(RobolectricTestRunner.class)
public class EditorCloudTest {

    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        CloudTesting.start();
        Config.mode = 0;
        // The "name" extra is the program name that reaches the server with the upload.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 0).putExtra("name", "Rover");
        mActivity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Robolectric's WebView measures to 0 x 0; a phone's fills the screen.
        mActivity.findViewById(R.id.webview).setRight(640);
        mActivity.findViewById(R.id.webview).setBottom(360);
    }

    /** The page's side of the bridge: the object the editor gave the WebView as js_Call. */
    private WebViewManager page() {
        return (WebViewManager) shadowOf((WebView) mActivity.findViewById(R.id.webview)).getJavascriptInterface("js_Call");
    }

    @Test
    public void uploadGivesShareCodeInKeyDialog() throws Exception {
        mActivity.findViewById(R.id.ib_cloud).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload instanceof UploadDailog);
        upload.findViewById(R.id.ib_sure).performClick();
        // Running posted work lets the progress notice appear and the getXml request load before
        // both are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.string_82), CloudTesting.notice(mActivity));
        // No upload is sent yet: the program's XML has to come back from the page first.
        assertEquals("javascript:getXml()", shadowOf((WebView) mActivity.findViewById(R.id.webview)).getLastLoadedUrl());

        page().giveXml("<xml>go</xml>", 0);
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                return ShadowDialog.getLatestDialog() instanceof KeyDialog;
            }
        }, 5000);
        String code = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).getText().toString();
        // The text in et_input is the share id the server stores the program under.
        ScriptData stored = CloudTesting.find(code);
        assertEquals("Rover", stored.getName());
        assertEquals("<xml>go</xml>", stored.getBcContent());
        // A successful upload takes the progress notice away.
        assertEquals(null, CloudTesting.notice(mActivity));

        // A reply that is not a success ends the progress notice with the failure notice.
        CloudTesting.answerOnce("uploadNode", Observable.just(new Gson().fromJson("{\"status\":0}", ResponseBody.class)));
        mActivity.findViewById(R.id.ib_cloud).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This giveXml starts the upload that receives the replaced reply; later calls reach the
        // server again.
        page().giveXml("<xml>again</xml>", 0);
        Robot.waitFor(new Robot.Check() {
            @Override
            public boolean ok() {
                // Polled because the failure notice replaces the progress notice only after the
                // reply is handled off the main thread.
                return mActivity.getString(R.string.string_71).equals(CloudTesting.notice(mActivity));
            }
        }, 5000);
        assertEquals(mActivity.getString(R.string.string_71), CloudTesting.notice(mActivity));
    }
}
