/*
 * Tests AgeTips on an ImageView inside a FrameLayout. The static layout and icon size set
 * beforehand decide the icon's gravity, margins and size when show runs, and the info picks its
 * drawable, click listener and visibility. Later global layouts of the decor view hide the icon or
 * bring it back. The icon size is static state, so the second test resets it right after show.
 */
package com.netease.mpay.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.mpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AgeTipsTest {
    /**
     * A FrameLayout parent gives the icon FrameLayout.LayoutParams, which the assertions cast to;
     * the 10 × 10 start size shows that AgeTips replaced it.
     */
    private static ImageView iconIn(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        root.addView(icon, new FrameLayout.LayoutParams(10, 10));
        activity.setContentView(root);
        return icon;
    }

    @Test
    public void placesAndSizesTheIconAndHidesItWhileTheKeyboardIsUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageView icon = iconIn(activity);

        // With offsets -20 and -30 the test expects gravity right|bottom and margins of 20 and 30,
        // that is, distances measured from the right and bottom edges.
        AgeTips.setLayout(3, 3, -20, -30);
        // The age string "12" is expected to pick the _12 icon drawable.
        AgeTips.show(activity, icon, new AgeTips.AgeTipsInfo(true, "12", "title", "message", null));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, params.gravity);
        assertEquals(20, params.rightMargin);
        assertEquals(30, params.bottomMargin);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__icon_agetips_width);
        assertEquals(size, params.width);
        assertEquals(R.drawable.netease_mpay__img_src_icon_agetips_12, shadowOf(icon.getDrawable()).getCreatedFromResId());

        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        // Making the decor 400 px taller and dispatching a global layout stands in for the soft
        // keyboard opening; laying it out at the old size again stands in for it closing.
        decor.layout(0, 0, width, height + 400);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, icon.getVisibility());
        decor.layout(0, 0, width, height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void followsTheInfoAndSizesTheIconInDp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageView icon = iconIn(activity);
        final AtomicInteger actions = new AtomicInteger();

        // Under xhdpi one dp is two pixels, so 40 × 30 dp should give 80 × 60 px.
        AgeTips.setIconSize(40, 30);
        AgeTips.show(activity, icon, new AgeTips.AgeTipsInfo(true, null, "title", "message", new AgeTips.AgeTipsListener() {
            @Override
            public void onAction() {
                actions.incrementAndGet();
            }
        }));
        // Reset right after show because the size is static and would reach later shows; the icon
        // keeps the size show already gave it.
        AgeTips.setIconSize(-1, -1);
        assertEquals(80, icon.getLayoutParams().width);
        assertEquals(60, icon.getLayoutParams().height);
        icon.performClick();
        assertEquals(1, actions.get());

        // DEFAULT as info is expected to hide the icon.
        AgeTips.show(activity, icon, AgeTips.DEFAULT);
        assertEquals(View.GONE, icon.getVisibility());
    }
}
