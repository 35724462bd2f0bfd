/*
 * Opens a WebViewActivity on a fixed URL, with a generated PNG as its screenshot file, and talks
 * to its bridge the way a page does. post hands Hybrid.postMessage a JSON command whose callback
 * name carries a running counter, then runs the main looper. reply waits until the web view is
 * asked to evaluate a call to that callback and returns its data object. Each test reads the
 * retCode and result of one command. Commands that need a picked photo or a scanned card also need
 * their answer supplied between post and reply.
 */
package com.netease.epay.sdk.base.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.epay.brick.picpick.PPHelper;
import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Drives the bridge as a page does: through the object the page calls, reading back the script
 * that the web view is asked to evaluate.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridTest {
    private WebViewActivity activity;
    private WebView webView;
    private int calls;

    @Before
    public void openPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/page")
                .putExtra("epay_screenshot_file_path", picture("shot.png"));
        // setup() takes the activity through create, start and resume, so the page has been loaded
        // and the bridge registered before any test runs.
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.webview);
    }

    private JSONObject send(String command, String msg) throws Exception {
        post(command, msg);
        return reply();
    }

    private void post(String command, String msg) {
        // The bridge is the object registered with the web view under Hybrid.JS_OBJECT. msg is
        // spliced in unquoted, so it must already be JSON text.
        Object bridge = shadowOf(webView).getJavascriptInterface(Hybrid.JS_OBJECT);
        ((Hybrid) bridge).postMessage("{\"command\":\"" + command + "\",\"msg\":" + msg + ",\"callback\":\"cb" + ++calls + "\",\"callbackId\":7}");
        // Runs whatever the command posted to the main looper, so a synchronous answer has been
        // evaluated before reply looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject reply() throws Exception {
        // Using the current counter means an answer to an earlier call, such as cb1( while cb2 is
        // awaited, never matches. reply must therefore come after its post and before the next
        // one.
        String function = "cb" + calls + "(";
        EpayServerRule.awaitMain(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith(function));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Strips the function name and the closing parenthesis: cb2({...}) leaves {...}, the
        // single argument.
        JSONObject reply = new JSONObject(script.substring(function.length(), script.length() - 1));
        assertEquals(7, reply.getInt("callbackId"));
        return reply.getJSONObject("data");
    }

    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap is enough for commands that read or encode an image; PNG ignores
            // the quality argument.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void pageShowsInTheWebViewAndUnknownCommandsAnswerOne() throws Exception {
        assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
        // "tel" is in the remote config's list of schemes that may leave the page
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        // A scheme outside that list returns false, so the web view loads it itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "other:x"));
        assertEquals("1", send("noSuchCommand", "{}").getString("retCode"));
    }

    @Test
    public void getDeviceInfo() throws Exception {
        JSONObject data = send("getDeviceInfo", "{}");
        assertEquals("0", data.getString("retCode"));
        // The test pins the SDK version string the bridge reports.
        assertEquals("7.4.0", data.getJSONObject("result").getString("sdkVersion"));
        assertEquals(activity.getPackageName(), data.getJSONObject("result").getString("appId"));
        // antiInfo is a JSON object sent as a string, so it is parsed a second time.
        assertTrue(new JSONObject(data.getJSONObject("result").getString("antiInfo")).has("manufacturer"));
    }

    @Test
    public void openWebViewOpensTheUrlAndRefusesNone() throws Exception {
        assertEquals("0", send("openWebView", "{\"url\":\"http://127.0.0.1/next\"}").getString("retCode"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next", next.getStringExtra("url"));
        // Without a url, openWebView answers 3 instead of opening a page.
        assertEquals("3", send("openWebView", "{}").getString("retCode"));
    }

    @Test
    public void setWebViewOptionSetsTheTitleAndLosesTheBackKey() throws Exception {
        assertEquals("0", send("setWebViewOption", "{\"hideLeftBtns\":true,\"title\":\"T\"}").getString("retCode"));
        assertEquals("T", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_back).getVisibility());
        // With the back buttons hidden, the back key no longer closes the page.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeWebViewFinishesThePage() throws Exception {
        assertEquals("0", send("closeWebView", "{}").getString("retCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getScreenshotImageSendsTheHostsPicture() throws Exception {
        JSONObject data = send("getScreenshotImage", "{}");
        assertEquals("0", data.getString("retCode"));
        // The image comes from the file named by the intent's epay_screenshot_file_path extra.
        assertFalse(data.getJSONObject("result").getString("imageBase64").isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getIdCardPhotoSendsThePickedPictureOrSeven() throws Exception {
        String path = picture("id.png");
        post("getIdCardPhoto", "{\"photoType\":\"face\"}");
        // The pick result is delivered after the command is posted, as the picker would return it.
        PPHelper.result(path);
        JSONObject data = reply();
        assertEquals("0", data.getString("retCode"));
        assertFalse(data.getJSONObject("result").getString("idCardPhoto").isEmpty());
        // The picked file is deleted once its contents have been sent.
        assertFalse(new File(path).exists());

        post("getIdCardPhoto", "{}");
        // A null pick, meaning nothing was chosen, answers 7.
        PPHelper.result(null);
        assertEquals("7", reply().getString("retCode"));

        // a picked file that can't be read (the first one, deleted once sent) answers 1
        post("getIdCardPhoto", "{}");
        PPHelper.result(path);
        assertEquals("1", reply().getString("retCode"));
    }

    @Test
    public void bankCardOcrAnswersTheScannedNumberOrTheCancel() throws Exception {
        post("bankCardOCR", "{}");
        EpayServerRule.answerModule("bankcardScan", "6222020000000000");
        JSONObject data = reply();
        assertEquals("0", data.getString("retCode"));
        assertEquals("6222020000000000", data.getJSONObject("result").getString("bankCardId"));
        post("bankCardOCR", "{}");
        // Cancelling the same dialog answers -100.
        EpayServerRule.answerModule("bankcardScan", null);
        assertEquals("-100", reply().getString("retCode"));
    }
}
