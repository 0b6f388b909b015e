/*
 * Loads the Blockly page asset into an HtmlUnit browser and swaps js_Call for plain functions that
 * record each call as text. Tests drive the page through its global functions (tellName, tellBc,
 * connectSuccess, updateSensor, btnPressDown) and through clicks on its elements. calls() waits
 * for the page's timers to finish and drains the record, so each assertion sees only the calls
 * made since the previous one. Programs are given as XML built by block().
 */
package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;

/**
 * The block page in a headless browser. A recording js_Call plays the app's bridge: each call is
 * kept as name(arg;arg), an array argument shown comma-joined.
 */
public class BlockPageTest {

    /**
     * Space-separated so the page script can split the list; every name becomes one recorder on
     * js_Call.
     */
    private static final String BRIDGE = "showDialog checkConnection registerSensor setWheel turn setWheelSpeed"
            + " setLightType lightUp playVoice displaySEG isBtnPressDown isObstacle stop giveState back giveXml";

    private WebClient mClient;
    private HtmlPage mPage;

    @Before
    public void setUp() throws Exception {
        mClient = new WebClient();
        // The relative path resolves against the working directory, so the test must run from the
        // module root.
        mPage = mClient.getPage(new File("src/main/assets/DR-01Y-Blockly/index.html").toURI().toURL());
        // Installed after loading, so the recorders replace whatever js_Call the page had.
        // join(';') separates the arguments, and an array argument turns comma-joined by itself:
        // showDialog(2, 'b1', ['20','50']) is kept as showDialog(2;b1;20,50).
        js("var calls = [], js_Call = {}; '" + BRIDGE + "'.split(' ').forEach(function (n) {"
                + " js_Call[n] = function () { calls.push(n + '(' + [].slice.call(arguments).join(';') + ')'); }; })");
    }

    @After
    public void tearDown() {
        mClient.close();
    }

    private String js(String code) {
        // String.valueOf also turns an undefined or null result into text instead of failing.
        return String.valueOf(mPage.executeJavaScript(code).getJavaScriptResult());
    }

    /** The bridge calls made since the last look, after the page's timers have run out. */
    private String calls() {
        // Waits at most 5000 ms; a run that keeps timers going longer would show only its calls so
        // far.
        mClient.waitForBackgroundJavaScript(5000);
        // splice(0) empties the array while returning it, so the next look starts fresh.
        return js("calls.splice(0).join(' ')");
    }

    private void tap(String selector) throws Exception {
        ((HtmlElement) mPage.querySelector(selector)).click();
    }

    /**
     * Fields are named params0, params1 and so on in argument order. A null inside writes no
     * statement, while "" writes an empty DO statement. Example: block("10", "b3", null, "0")
     * gives <block type="10" id="b3"><field name="params0">0</field></block>.
     */
    private static String block(String type, String id, String inside, String... params) {
        StringBuilder sb = new StringBuilder("<block type=\"" + type + "\" id=\"" + id + "\">");
        for (int i = 0; i < params.length; i++) {
            sb.append("<field name=\"params").append(i).append("\">").append(params[i]).append("</field>");
        }
        if (inside != null) {
            sb.append("<statement name=\"DO\">").append(inside).append("</statement>");
        }
        return sb.append("</block>").toString();
    }

    private void open(String blocks) {
        // The XML is put inside single quotes in the script, so a block string must not contain a
        // single quote.
        js("tellBc('3', 'Run', '<xml>" + blocks + "</xml>', 1)");
    }

    @Test
    public void tellNameGivesEmptyNamedProgram() {
        // The Java "\\'" reaches the script as \', which keeps the apostrophe inside the JS
        // string. The 1 given to tellName comes back as giveXml's last argument.
        js("tellName('Zoe\\'s car', 1); getXml()");
        assertEquals("Zoe's car", mPage.getElementById("name").asNormalizedText());
        assertEquals("giveXml(<xml></xml>;1)", calls());
    }

    @Test
    public void paletteBlockOpensDialogWithDefaultsThatDialogChanges() throws Exception {
        js("tellName('P', 0)");
        // Tapping a palette entry adds a block whose id is b1 to the workspace, and tapping that
        // block asks the app for its dialog with the block's default params.
        tap("#pal [data-t='2']");
        tap("#ws [data-id='b1']");
        assertEquals("showDialog(2;b1;20,50)", calls());
        // The params object is keyed as sure sends it; the next tap shows that the page kept the
        // new values.
        js("returnDialogParam('2', 'b1', {params0: '35', params1: '80'})");
        tap("#ws [data-id='b1']");
        assertEquals("showDialog(2;b1;35,80)", calls());
    }

    @Test
    public void xmlReopensThroughTellBc() throws Exception {
        js("tellName('P', 0)");
        tap("#pal [data-t='start']");
        tap("#pal [data-t='15']");
        tap("#pal [data-t='10']");
        tap("#pal [data-t='35']");
        js("getXml()");
        String saved = calls();
        // The expected nesting is start holding block 15, which holds block 10 followed by block
        // 35. Block 35's "" gives it an empty statement, and &gt; is how the page writes > inside
        // XML.
        assertEquals("giveXml(" + block("start", "b1", block("15", "b2", block("10", "b3", null, "0")
                + block("35", "b4", "", "&gt;", "0", "0", "4"), "2")) + ";0)", saved.replace("<xml>", "").replace("</xml>", ""));
        // substring(8, length - 3) strips the 8 characters of "giveXml(" and the 3 of ";0)",
        // leaving the bare XML to reopen under another name.
        js("tellName('Q', 0); tellBc('1', 'P', '" + saved.substring(8, saved.length() - 3) + "', 0); getXml()");
        assertEquals(saved, calls());
    }

    @Test
    public void connectSuccessRunsProgramInOrderAndRepeats() throws Exception {
        open(block("start", "b1", block("3", "b2", null, "10", "40") + block("15", "b3", block("10", "b4", null, "40")
                + block("seg", "b5", null, "1", "4"), "2") + block("16", "b6", null, "1", "1", "5")
                + block("seg", "b7", null, "1", "5")));
        tap("#run");
        assertEquals("checkConnection()", calls());
        js("connectSuccess()");
        // Block 15 with param 2 runs its inside twice, so setLightType(1;40) displaySEG(0;4)
        // appears twice before block 16 and the last seg block.
        assertEquals("giveState(0) registerSensor([]) setWheel(1;-40) setLightType(1;40) displaySEG(0;4)"
                + " setLightType(1;40) displaySEG(0;4) displaySEG(5;5) stop() giveState(1)", calls());
    }

    @Test
    public void conditionFollowsSensorValues() {
        open(block("start", "b1", block("19", "b2", null, "0", "2")
                + block("30", "b3", block("10", "b4", null, "1"), "&gt;", "50", "4")
                + block("32", "b5", block("11", "b6", null, "2"), "6")));
        // With 80 above the 50 of block 30, its inner block 10 runs; block 32's sensor reads 0, so
        // its inner block 11 is skipped.
        js("connectSuccess(); updateSensor('[{\"bid\":\"b3\",\"data\":\"80\"},{\"bid\":\"b5\",\"data\":\"0\"}]')");
        assertEquals("giveState(0) registerSensor([{\"type\":\"light\",\"port\":\"4\",\"bid\":\"b3\"},"
                + "{\"type\":\"hir\",\"port\":\"6\",\"bid\":\"b5\"}]) playVoice(0;2) setLightType(1;1) stop() giveState(1)",
                calls());
        js("connectSuccess(); updateSensor('[{\"bid\":\"b3\",\"data\":\"20\"},{\"bid\":\"b5\",\"data\":\"1\"}]')");
        // The second run reads 20, so block 10 is skipped, and reads 1, so block 11 runs. The
        // replaceAll drops everything up to registerSensor's "]) " to compare only the rest.
        assertEquals("playVoice(0;2) setLightType(2;2) stop() giveState(1)", calls().replaceAll("^.*\\]\\) ", ""));
    }

    @Test
    public void buttonAndObstacleStartsRunOnTheirEvents() throws Exception {
        // Both btn and obs are top-level blocks; connecting only arms them through isBtnPressDown
        // and isObstacle, and each event then runs its inner block.
        open(block("btn", "b1", block("10", "b2", null, "5")) + block("obs", "b3", block("11", "b4", null, "6")));
        js("connectSuccess()");
        assertEquals("giveState(0) registerSensor([]) isBtnPressDown() isObstacle()", calls());
        js("btnPressDown()");
        assertEquals("setLightType(1;5)", calls());
        js("doWhenObstacle()");
        assertEquals("setLightType(2;6)", calls());
        tap("#stop");
        assertEquals("stop() giveState(1)", calls());
    }
}
