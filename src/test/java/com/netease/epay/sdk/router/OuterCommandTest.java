package com.netease.epay.sdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;
import com.netease.epay.sdk.router.biz.UrlBizManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OuterCommandTest {
    private final StringBuilder results = new StringBuilder();
    private final Context context = RuntimeEnvironment.getApplication();

    private void listen() {
        OuterHybrid.getInstance().addCommonCallBack(new OuterHybrid.OuterCommonCallBack() {
            @Override
            public void onResult(String command, EpayEvent event) {
                results.append(command).append(':').append(event.isSucc).append(':').append(event.code).append(';');
            }
        });
    }

    @Test
    public void urlBizRunsItsCommandOnceThroughOuterHybrid() {
        listen();
        String bizp = Base64.encodeToString("a=1&b=2".getBytes(), Base64.NO_WRAP);
        assertTrue(UrlBizManager.getInst().handleBiz(context, "http://127.0.0.1/r?biz=upgrade&bizp=" + bizp));
        // "upgrade" routes "card", which has no controller here: the router's failure comes back
        assertEquals("upgrade:false:-101;", results.toString());
        assertFalse(OuterHybrid.getInstance().hasCommonCallBack());
        assertFalse(UrlBizManager.getInst().handleBiz(context, "http://127.0.0.1/r?biz=unknown"));
    }

    @Test
    public void handleCommandRefusesBadDataAndUnknownCommands() {
        listen();
        assertFalse(OuterHybrid.getInstance().handleCommand(context, "upgrade", "not json"));
        listen();
        assertFalse(OuterHybrid.getInstance().handleCommand(context, "unknown", "{}"));
        assertEquals("upgrade:false:3;unknown:false:1;", results.toString());
    }
}
