/*
 * Tests how PermissionUtils asks for runtime permissions through MpayActivity. requestPermissions
 * leaves out granted items, starts the host activity with a PermissionActivity target when
 * anything is left, and calls the listener once the host gets the result, or at once when nothing
 * needs asking. Items whose last constructor argument is 2 are asked only once per store name
 * ("game"), while those with 1 are asked again while still denied. requestContentPermission
 * follows the same pattern for a content Uri, with ContentPermissionActivity as the target.
 */
package com.netease.mpay.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.netease.mpay.MpayActivity;
import com.netease.mpay.Navigator;
import com.netease.mpay.PermissionCallback;
import com.netease.mpay.ContentPermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * Counts listener calls over a whole test; JUnit builds a new instance per test, so it starts
     * at 0.
     */
    private int finished;

    private final PermissionCallback.Listener listener = new PermissionCallback.Listener() {
        @Override
        public void onFinish() {
            finished++;
        }
    };

    /**
     * Three items: phone state and camera with type 1, record audio with type 2 (the last
     * argument).
     */
    private ArrayList<PermissionUtils.PermissionItem> items() {
        return new ArrayList<>(Arrays.asList(
                new PermissionUtils.PermissionItem(Manifest.permission.READ_PHONE_STATE, 0, 1, 1),
                new PermissionUtils.PermissionItem(Manifest.permission.CAMERA, 0, 2, 1),
                new PermissionUtils.PermissionItem(Manifest.permission.RECORD_AUDIO, 0, 3, 2)));
    }

    @Test
    public void asksWhatIsNotGrantedAndTypeTwoOnlyOncePerStore() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity game = Robolectric.setupActivity(FragmentActivity.class);

        PermissionUtils.requestPermissions(game, "game", "main", null, items(), false, listener);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Navigator.Target.PermissionActivity, Navigator.getTarget(started));
        // Building the host from the started intent runs its setup, which makes the permission
        // request that the shadow records.
        MpayActivity host = Robolectric.buildActivity(MpayActivity.class, started).setup().get();
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked);
        // Nothing is reported while the system request is pending.
        assertEquals(0, finished);
        // Denying both ends the request: the listener runs once and the host finishes.
        host.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, finished);
        assertTrue(host.isFinishing());

        // camera (type 1) is asked again; the type 2 item was asked once for this store
        PermissionUtils.requestPermissions(game, "game", "main", null, items(), false, listener);
        // This host never gets a result, so the counter stays at 1 until the third request.
        MpayActivity again = Robolectric.buildActivity(MpayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(again).getLastRequestedPermission().requestedPermissions);

        // with everything granted or asked, nothing is launched
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Clearing queued intents lets a null from getNextStartedActivity prove that the next call
        // starts nothing.
        shadowOf(game).clearNextStartedActivities();
        PermissionUtils.requestPermissions(game, "game", "main", null, items(), false, listener);
        assertNull(shadowOf(game).getNextStartedActivity());
        // The second count comes from the third request, which found nothing to ask and reported
        // at once.
        assertEquals(2, finished);
    }

    @Test
    public void contentPermissionPromptsForUriAndFinishes() {
        Activity game = Robolectric.setupActivity(FragmentActivity.class);
        // A one-element array lets the anonymous listener change the count.
        final int[] done = new int[1];
        ContentPermissionCallback.Listener cb = new ContentPermissionCallback.Listener() {
            @Override
            public void onFinish() {
                done[0]++;
            }
        };

        PermissionUtils.requestContentPermission(game, "game", "main", null, null, cb);
        // A null Uri is reported at once, without starting anything.
        assertEquals(1, done[0]);

        PermissionUtils.requestContentPermission(game, "game", "main", null,
                Uri.parse("content://media/external/images/media/1"), cb);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Navigator.Target.ContentPermissionActivity, Navigator.getTarget(started));
        MpayActivity host = Robolectric.buildActivity(MpayActivity.class, started).setup().get();
        // The host may finish during setup; only if it did not does the test answer the activity
        // it started for a result with RESULT_OK. Either way the listener must have run once more.
        if (!host.isFinishing()) {
            shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        }
        assertEquals(2, done[0]);
        assertTrue(host.isFinishing());
    }
}
