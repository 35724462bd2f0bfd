/*
 * Covers two base UI pieces. LightDarkSupport recolours views whose content description lists
 * colour keys. FrameworkActivityManager keeps a stack of SdkActivity instances as they are
 * created, destroyed and backed out of.
 */
package com.netease.epay.sdk.base.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndStackTest {

    @After
    public void clear() {
        // Defined colours are static, so they are cleared after each test to keep them out of the
        // next one.
        LightDarkSupport.clearDefineColors();
    }

    /**
     * The content description carries the colour keys, separated by | when a view has more than
     * one, and the recolour pass reads them from there.
     */
    private static TextView tagged(FrameLayout root, String keys) {
        TextView view = new TextView(root.getContext());
        view.setContentDescription(keys);
        root.addView(view);
        return view;
    }

    @Test
    public void lightDarkSupportRecoloursTaggedViews() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        TextView title = tagged(root, "epaysdk_main_title");
        TextView sub = tagged(root, "epaysdk_sub_title|epaysdk_bg");
        TextView plain = tagged(root, "no key");
        LightDarkSupport.setLightColorByKey("epaysdk_main_title", "#ff0000");
        LightDarkSupport.setLightColorByKey("epaysdk_bg", "#00ff00");
        LightDarkSupport.setDarkColorByKey("epaysdk_bg", "#000000");

        LightDarkSupport.setLightOrDarkMode(context, root);

        assertEquals(Color.RED, title.getCurrentTextColor());
        // epaysdk_sub_title was never given a colour, yet its text is red at alpha 127, the
        // half-transparent form of the main title colour.
        assertEquals(Color.argb(127, 255, 0, 0), sub.getCurrentTextColor());
        // Green, the light value for epaysdk_bg, is applied rather than the dark value in this
        // test's configuration.
        assertEquals(Color.GREEN, ((ColorDrawable) sub.getBackground()).getColor());
        // A description that names no known key leaves the view untouched.
        assertEquals(null, plain.getBackground());
    }

    @Test
    public void sdkActivitiesKeepTheStackAndLeaveOnBack() {
        ActivityController<SdkActivity> first = Robolectric.buildActivity(SdkActivity.class).setup();
        ActivityController<SdkActivity> second = Robolectric.buildActivity(SdkActivity.class).setup();
        // The most recently created SdkActivity is the current one, and destroying it makes the
        // earlier one current again.
        assertSame(second.get(), FrameworkActivityManager.getInstance().currentActivity());
        second.destroy();
        assertSame(first.get(), FrameworkActivityManager.getInstance().currentActivity());
        // Pressing back on the last remaining SdkActivity finishes it.
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.destroy();
    }
}
