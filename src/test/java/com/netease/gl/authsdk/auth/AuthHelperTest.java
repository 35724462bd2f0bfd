/*
 * Checks how AuthHelper picks between two authenticator packages, gl and mkey, by installed
 * package and requested type, and how it reports outcomes through the callbacks. login hands the
 * candidate intents to onChoose. The chosen intent is then started for a result, which
 * onActivityResult accepts by its salt and maps to success, cancel or an error. loginInBackground
 * binds the package's service instead and unbinds it after each attempt; with an orderly callback
 * it collects one ErrorResult per failed package.
 */
package com.netease.gl.authsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.netease.epmkey.LoginAuthServiceCallback;
import com.netease.mkey.service.LoginAuthBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthHelperTest {

    /**
     * Results carrying this salt are accepted, while a different salt makes onActivityResult
     * return false.
     */
    private static final String SALT = "2wrn1psHkPDK6YZ8Ft7Ovg5EZ9HlRRmy";

    /**
     * Default callback that logs outcomes as strings, with errors written as code:message, and
     * keeps the intents offered to onChoose.
     */
    static class Recorder implements AuthDefaultCallback {
        final List<String> events = new ArrayList<>();
        List<Intent> chosen;
        public void onSuccess() { events.add("success"); }
        public void onCancel() { events.add("cancel"); }
        public void onChoose(List<Intent> intents) { chosen = intents; }
        public void onError(int code, String message) { events.add(code + ":" + message); }
    }

    /**
     * Keeps the list of per-target errors the orderly callback receives.
     */
    static class OrderlyRecorder implements AuthOrderlyClearCallback {
        List<ErrorResult> errors;
        public void onSuccess() {}
        public void onCancel() {}
        public void onChoose(List<Intent> intents) {}
        public void onError(List<ErrorResult> errorResults) { errors = errorResults; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with the given version code in Robolectric's package manager, so
     * AuthHelper sees it as installed.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Returns the package names of the intents login offers for a type, in the order they were
     * offered.
     */
    private List<String> targets(Activity activity, int type) {
        Recorder cb = new Recorder();
        AuthHelper.login(activity, "urs", "pid", "uuid", "sign", type, cb);
        List<String> names = new ArrayList<>();
        for (Intent intent : cb.chosen) {
            names.add(intent.getComponent().getPackageName());
        }
        return names;
    }

    @Test
    public void loginChoosesTheInstalledAppsByType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder none = new Recorder();
        AuthHelper.login(activity, "urs", "pid", "uuid", "sign", 3, none);
        // Type 3 with nothing installed fails with code 5 and the not-installed message.
        assertEquals(Arrays.asList("5:网易大神和手机将军令都没有安装"), none.events);
        OrderlyRecorder silent = new OrderlyRecorder();
        // The background path reports the same code 5, and isSilence counts that error list as
        // silent.
        AuthHelper.loginInBackground(app, "urs", "pid", "uuid", "sign", 3, silent);
        assertEquals(5, silent.errors.get(0).getCode());
        assertTrue(AuthHelper.isSilence(silent.errors));

        // Worked cases: with mkey alone, type 1 offers mkey; once gl is also installed, type 1
        // offers gl, type 2 mkey, type 3 gl then mkey, type 4 gl, and type 7 nothing.
        install("com.netease.mkey", 40);
        assertEquals(Arrays.asList("com.netease.mkey"), targets(activity, 1));
        install("com.netease.gl", 6500);
        assertEquals(Arrays.asList("com.netease.gl"), targets(activity, 1));
        assertEquals(Arrays.asList("com.netease.mkey"), targets(activity, 2));
        assertEquals(Arrays.asList("com.netease.gl", "com.netease.mkey"), targets(activity, 3));
        assertEquals(Arrays.asList("com.netease.gl"), targets(activity, 4));
        assertEquals(Arrays.asList(), targets(activity, 7));

        AuthHelper.Extra extra = new AuthHelper.Extra();
        extra.op = "login";
        Recorder cb = new Recorder();
        AuthHelper.login(activity, "urs", "pid", "uuid", "sign", extra, 2, cb);
        Intent intent = cb.chosen.get(0);
        assertEquals("com.netease.mkey.activity.LoginAuthActivity", intent.getComponent().getClassName());
        assertEquals("mkey://login?urs=urs&pid=pid&uuid=uuid&sign=sign", intent.getDataString());
        assertEquals("login", intent.getStringExtra("op"));
    }

    @Test
    public void loginStartsTheAppForAResultAndHandlesIt() {
        install("com.netease.gl", 6500);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder cb = new Recorder();
        AuthHelper.login(activity, "urs", "pid", "uuid", "sign", 1, cb);
        // Starting the chosen intent goes through startActivityForResult, and the test feeds
        // results back under the request code that call used.
        AuthHelper.login(activity, cb.chosen.get(0), cb);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(cb.chosen.get(0), started.intent);

        // Result codes 0, 8 and 3 map to success, cancel, and an error carrying code 3 with the
        // info text as its message.
        for (int code : new int[] {0, 8, 3}) {
            Intent result = new Intent().putExtra("info", "info" + code).putExtra("salt", SALT).putExtra("code", code);
            assertTrue(AuthHelper.onActivityResult(started.requestCode, Activity.RESULT_OK, result, cb));
        }
        Intent forged = new Intent().putExtra("info", "info").putExtra("salt", "other").putExtra("code", 0);
        assertFalse(AuthHelper.onActivityResult(started.requestCode, Activity.RESULT_OK, forged, cb));
        assertFalse(AuthHelper.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent(), cb));
        assertEquals(Arrays.asList("success", "cancel", "3:info3"), cb.events);

        // With activity checking on, the chosen intent cannot be resolved when started, and the
        // helper reports code 6 with the upgrade message.
        shadowOf(app).checkActivities(true);
        AuthHelper.login(activity, cb.chosen.get(0), cb);
        assertEquals("6:网易大神版本太低,请先升级", cb.events.get(3));
    }

    @Test
    public void loginInBackgroundGetsTheServiceAnswer() {
        install("com.netease.gl", 6500);
        ComponentName gl = new ComponentName("com.netease.gl", "com.netease.mkey.auth.LoginAuthService");
        // Binding the gl service component yields this binder, whose answer arrives once the main
        // looper idles.
        shadowOf(app).setComponentNameAndServiceForBindService(gl, new LoginAuthBinder());
        Recorder cb = new Recorder();
        AuthHelper.loginInBackground(app, "urs", "pid", "uuid", "sign", 1, cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success"), cb.events);
        // One unbound connection shows that the service is released after a successful answer.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // A binder that throws SecurityException from uploadOtp turns into error 4, and the
        // connection is still unbound.
        shadowOf(app).setComponentNameAndServiceForBindService(gl, new LoginAuthBinder() {
            @Override
            public void uploadOtp(String data, LoginAuthServiceCallback callback) {
                throw new SecurityException("denied");
            }
        });
        AuthHelper.loginInBackground(app, "urs", "pid", "uuid", "sign", 1, cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4:调用将军令服务失败,请检查权限设置", cb.events.get(1));
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void loginInBackgroundTriesEachTargetInTurn() {
        // gl at 6499 is one below the 6500 used in the other tests and counts as too old, so type
        // 3 falls through to mkey, which answers with success.
        install("com.netease.gl", 6499);
        install("com.netease.mkey", 40);
        ComponentName mkey = new ComponentName("com.netease.mkey", "com.netease.mkey.service.LoginAuthService");
        shadowOf(app).setComponentNameAndServiceForBindService(mkey, new LoginAuthBinder());
        Recorder cb = new Recorder();
        AuthHelper.loginInBackground(app, "urs", "pid", "uuid", "sign", 3, cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success"), cb.events);

        // An empty sign makes the service answer with refusal code 9, which is passed to onError.
        AuthHelper.loginInBackground(app, "urs", "pid", "uuid", "", 2, cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9:login request refused", cb.events.get(1));

        // With mkey also unbindable, both targets fail, and the orderly callback gets one error
        // each in try order: 6 from gl, then 4 from mkey.
        shadowOf(app).declareComponentUnbindable(mkey);
        OrderlyRecorder orderly = new OrderlyRecorder();
        AuthHelper.loginInBackground(app, "urs", "pid", "uuid", "sign", 3, orderly);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, orderly.errors.size());
        assertEquals(6, orderly.errors.get(0).getCode());
        assertEquals("网易大神版本太低，请先升级", orderly.errors.get(0).getMessage());
        assertTrue(orderly.errors.get(0).isFromGLkey());
        assertEquals(4, orderly.errors.get(1).getCode());
        assertTrue(orderly.errors.get(1).isFromMkey());
        // Counted over all three background calls in this test.
        assertEquals(3, shadowOf(app).getUnboundServiceConnections().size());
    }
}
