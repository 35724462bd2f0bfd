package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.CancelledResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    public static class Caller extends FragmentActivity {
        int requestCode = -1;
        int resultCode;
        ActivityResult result;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            result = ActivityResult.from(data);
        }
    }

    @Test
    public void targetWithoutScreenOpensPlainPageThatAnswersCancelToCaller() {
        Caller caller = Robolectric.setupActivity(Caller.class);
        BaseIntentParams params = new BaseIntentParams(new BaseIntentParams.Builder("game", "user", null));

        Navigator.launch(caller, Navigator.Target.RegistrationActivity, params, null, 8);

        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(MpayActivity.class.getName(), started.getComponent().getClassName());
        MpayActivity host = Robolectric.buildActivity(MpayActivity.class, started).setup().get();
        assertSame(params, Navigator.getParams(host.getIntent()));
        assertEquals("game", new BaseIntentParams(host.getIntent()).getGameId());
        assertEquals("RegistrationActivity", host.getTrackName(host));

        host.onBackPressed();

        assertTrue(host.isFinishing());
        ShadowActivity shadowHost = shadowOf(host);
        shadowOf(caller).receiveResult(started, shadowHost.getResultCode(), shadowHost.getResultIntent());
        assertEquals(8, caller.requestCode);
        assertEquals(Activity.RESULT_CANCELED, caller.resultCode);
        assertTrue(caller.result instanceof CancelledResult);
        // a result is read once
        assertNull(ActivityResult.from(shadowHost.getResultIntent()));
    }
}
