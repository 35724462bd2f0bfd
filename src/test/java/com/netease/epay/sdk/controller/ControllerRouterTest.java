package com.netease.epay.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ControllerRouterTest {

    /**
     * A controller as the later parts write them: it ends through exit when it gets its result.
     */
    public static class EchoController extends BaseController {
        public final String param;
        public boolean started;

        public EchoController(JSONObject params, ControllerCallback callback) {
            super(params, callback);
            param = params.optString("param");
        }

        @Override
        public void start(Context context) {
            started = true;
        }

        @Override
        public void deal(BaseEvent event) {
            exit(event);
        }
    }

    @SuppressWarnings("unchecked")
    public static void registerEcho() throws Exception {
        Field table = ControllerRouter.class.getDeclaredField("CONTROLLERS");
        table.setAccessible(true);
        ((Map<String, String>) table.get(null)).put("echo", EchoController.class.getName());
    }

    @Test
    public void routedControllerLivesUntilItEndsThroughTheCallback() throws Exception {
        registerEcho();
        // controllers that earlier tests left alive live on in this process
        Field live = ControllerRouter.class.getDeclaredField("liveControllers");
        live.setAccessible(true);
        ((Map<?, ?>) live.get(null)).clear();
        final ControllerResult[] result = new ControllerResult[1];
        ControllerRouter.route("echo", RuntimeEnvironment.getApplication(), new JSONObject().put("param", "p"),
                r -> result[0] = r);
        EchoController controller = (EchoController) ControllerRouter.getController("echo");
        assertTrue(controller.started);
        assertEquals("p", controller.param);
        assertSame(BaseData.getBus(), ControllerRouter.getTopBus());

        controller.deal(new BaseEvent("000000", null));
        assertTrue(result[0].isSuccess);
        assertNull(ControllerRouter.getController("echo"));
        assertNull(ControllerRouter.getTopBus());
    }

    @Test
    public void withoutCallbackTheEndEndsTheSdk() throws Exception {
        registerEcho();
        SdkActivity page = Robolectric.buildActivity(SdkActivity.class).setup().get();
        ControllerRouter.route("echo", page, null, null);
        ((EchoController) ControllerRouter.getController("echo")).deal(new BaseEvent("-100", "用户手动退出该业务"));
        assertTrue(page.isFinishing());
        assertNull(ControllerRouter.getController("echo"));
    }

    @Test
    public void nameWithoutControllerFailsAtOnce() {
        final ControllerResult[] result = new ControllerResult[1];
        ControllerRouter.route("noSuchModule", RuntimeEnvironment.getApplication(), new JSONObject(), r -> result[0] = r);
        assertFalse(result[0].isSuccess);
        assertEquals("-101", result[0].code);
        assertNull(ControllerRouter.getController("noSuchModule"));
    }
}
