/*
 * Sets four system settings through Robolectric's content resolver. It then checks that the
 * risk-info JSON reports each one as the string form of the stored int, along with the device
 * manufacturer and the default time zone ID.
 */
package com.netease.epay.sdk.base.risk_info;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RiskInfoTest {
    @Test
    public void fingerprintHoldsTheDeviceSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // The four settings alternate between 1 and 0, so a swapped field shows up as a wrong
        // value instead of passing by chance.
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        Settings.System.putInt(resolver, Settings.System.SOUND_EFFECTS_ENABLED, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);

        JSONObject json = RiskInfo.createRiskInfo(context).toJson();
        assertEquals("1", json.getString("tactileFeedback"));
        assertEquals("0", json.getString("soundEffects"));
        assertEquals("1", json.getString("autoSrcBrightness"));
        assertEquals("0", json.getString("autoRotation"));
        assertEquals(Build.MANUFACTURER, json.getString("manufacturer"));
        assertEquals(TimeZone.getDefault().getID(), json.getString("timezone"));
    }
}
