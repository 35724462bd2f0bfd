/*
 * Checks ControllerRouter's lifecycle in two cases. A pay controller routed with no callback
 * finishes its host page and is unregistered when it ends. A name with no controller reports -101
 * to the callback at once and registers nothing.
 */
package com.netease.epay.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerRouterTest {

    @Test
    public void withoutCallbackTheEndEndsTheSdk() {
        SdkActivity page = Robolectric.buildActivity(SdkActivity.class).setup().get();
        ControllerRouter.route("pay", page, null, null);
        ((PayController) ControllerRouter.getController("pay")).deal(new BaseEvent("-100", null));
        assertTrue(page.isFinishing());
        assertNull(ControllerRouter.getController("pay"));
    }

    @Test
    public void nameWithoutControllerFailsAtOnce() {
        final ControllerResult[] result = new ControllerResult[1];
        ControllerRouter.route("noSuchModule", RuntimeEnvironment.getApplication(), new JSONObject(), r -> result[0] = r);
        assertEquals("-101", result[0].code);
        assertNull(ControllerRouter.getController("noSuchModule"));
    }
}
