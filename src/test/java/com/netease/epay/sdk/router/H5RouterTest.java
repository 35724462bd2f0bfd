/*
 * Checks the "h5router" route, which opens H5TransferActivity for a url. A biz url runs its native
 * module. A plain page url opens WebViewActivity for a result, and the route ends when that page
 * returns. An empty url and a non-http url end with their own codes. The outer command handlers
 * and the biz manager return false for unparsable data and unknown names.
 */
package com.netease.epay.sdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.router.biz.UrlBizManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5RouterTest {
    @Rule
    public EpayServerRule epay = new EpayServerRule();

    /**
     * Rebuilt before each test so started-activity queues never carry over.
     */
    private FragmentActivity host;
    /**
     * Overwritten by each route's callback; route() resets it first.
     */
    private ControllerResult result;

    @Before
    public void host() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Routes "h5router" with the url and opens the transfer page it starts.
     */
    private H5TransferActivity route(String url) throws Exception {
        result = null;
        ControllerRouter.route("h5router", host, new JSONObject().put("url", url), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                result = controllerResult;
            }
        });
        Intent next = shadowOf(host).getNextStartedActivity();
        // Also drains the host's started-for-result record so it does not linger for later peeks.
        shadowOf(host).getNextStartedActivityForResult();
        // Null when the route refuses the url before starting the transfer page, as for the empty
        // url.
        return next == null ? null : Robolectric.buildActivity(H5TransferActivity.class, next).setup().get();
    }

    @Test
    public void bizUrlRunsNatively() throws Exception {
        // NO_WRAP keeps a trailing newline out of the query parameter.
        String bizp = Base64.encodeToString("k=v".getBytes(), Base64.NO_WRAP);
        H5TransferActivity transfer = route("http://127.0.0.1/r?biz=upgrade&bizp=" + bizp);
        // This biz leads to the card module; answering it ends the route with success and finishes
        // the transfer page.
        EpayServerRule.answerModule("card", "");
        assertEquals("000000", result.code);
        assertTrue(transfer.isFinishing());
        // The first request to the server carries the whole url, query included, as requestUrl.
        assertEquals("http://127.0.0.1/r?biz=upgrade&bizp=" + bizp,
                new JSONObject(epay.server.received.get(0).text()).getString("requestUrl"));
    }

    @Test
    public void pageUrlOpensTheWebViewAndEndsWhenItCloses() throws Exception {
        H5TransferActivity transfer = route("http://127.0.0.1/page");
        // The transfer page starts WebViewActivity for result after its own work, so the test
        // waits for it.
        EpayServerRule.awaitMain(() -> shadowOf(transfer).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(transfer).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", page.getStringExtra("url"));
        // Returning RESULT_OK to the transfer page is what ends the route with success.
        shadowOf(transfer).receiveResult(page, Activity.RESULT_OK, page);
        assertTrue(result.isSuccess);
    }

    @Test
    public void badUrlsEndWithTheirCodes() throws Exception {
        // An empty url fails at once with -107, and no transfer page is built.
        route("");
        assertEquals("-107", result.code);
        // A non-http scheme fails later, so the wait precedes the -103 check.
        route("ftp://127.0.0.1/x");
        EpayServerRule.awaitMain(() -> result != null);
        assertEquals("-103", result.code);
    }

    @Test
    public void outerCommandsRefuseBadDataAndUnknownNames() {
        final StringBuilder results = new StringBuilder();
        OuterHybrid.OuterCommonCallBack listener = new OuterHybrid.OuterCommonCallBack() {
            @Override
            public void onResult(String command, EpayEvent event) {
                results.append(command).append(':').append(event.code).append(';');
            }
        };
        // The listener is added again before the second command; the expected string holds exactly
        // one entry per command.
        OuterHybrid.getInstance().addCommonCallBack(listener);
        // Unparsable data makes "upgrade" return false and report code 3.
        assertFalse(OuterHybrid.getInstance().handleCommand(host, "upgrade", "not json"));
        OuterHybrid.getInstance().addCommonCallBack(listener);
        assertFalse(OuterHybrid.getInstance().handleCommand(host, "unknown", "{}"));
        // An unknown biz returns false and adds no entry to the results string.
        assertFalse(UrlBizManager.getInst().handleBiz(host, "http://127.0.0.1/r?biz=unknown"));
        assertEquals("upgrade:3;unknown:1;", results.toString());
    }
}
