/*
 * Syncs a YiDun config that maps this app's package to a business id, then launches the phone
 * check twice with the same method and tag. The phone-check class is absent from the test
 * classpath, so the first launch records the tag and shows an error toast, and the second launch
 * shows nothing more.
 */
package com.netease.epay.sdk.pay.flow;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.server.ConfigEndpoint;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CPhoneLauncherTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();

    @Test
    public void phoneCheckStartsOncePerTagAndTellsWhenTheSdkIsAbsent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        rule.server.on("query_config.data", new ConfigEndpoint(Collections.singletonMap("NEP_YiDun_Config",
                "{\"yidun_Android\":{\"" + context.getPackageName() + "\":\"business1\"}}")));
        final boolean[] synced = new boolean[1];
        ConfigQuery.getInstance().preInit();
        ConfigQuery.getInstance().sync(context, new JSONObject(), configs -> synced[0] = true);
        EpayServerRule.awaitMain(() -> synced[0]);

        CPhoneLauncher launcher = new CPhoneLauncher(context);
        launcher.launchCPhone("quickpay", "q1");
        // The tag is the method and the id joined with no separator: quickpay + q1.
        assertEquals("quickpayq1", PayData.lastCheckPhonePayMethodTag);
        assertEquals("error class pathcom.netease.epay.sdk.cphone.CPhoneEntrance", ShadowToast.getTextOfLatestToast());
        launcher.launchCPhone("quickpay", "q1");
        // There is one toast in total, so the repeat launch with the same tag was skipped.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
