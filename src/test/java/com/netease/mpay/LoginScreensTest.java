/*
 * Runs the login screens of MpayActivity against a local MpayServer, which is started before and
 * stopped after each test with one account registered in advance. Each screen is reached the way
 * the app reaches it: Navigator launches the target from a caller activity, and the started intent
 * is used to build the MpayActivity under test. Tests type into fields and click buttons, then
 * poll with waitFor until the screen finishes, a toast appears or a next screen is started.
 * Finally they read the ActivityResult the screen set.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.BattleNetLoginParams;
import com.netease.mpay.intent.CancelledResult;
import com.netease.mpay.intent.EmptyLoginResult;
import com.netease.mpay.intent.LoginIntentParams;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.Mobile2LoginIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.MobileLoginParams;
import com.netease.mpay.intent.MobileRelatedLoginIntent;
import com.netease.mpay.server.LoginEndpoints;
import com.netease.mpay.server.MpayServer;
import com.netease.mpay.server.response.MobileCheckResponse;
import com.netease.mpay.storage.AccountStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private MpayServer server;

    @Before
    public void setUp() throws Exception {
        server = MpayServer.start();
        // The account the login tests sign in with; registering the same name later is refused as
        // already taken.
        LoginEndpoints.register("player@163.com", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Going through Navigator.launch gives the screen the intent extras Navigator builds for the
     * target and params, rather than hand-made ones.
     */
    private static MpayActivity open(Navigator.Target target, BaseIntentParams params) {
        FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
        Navigator.launch(caller, target, params, null, 1);
        return Robolectric.buildActivity(MpayActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    private static LoginIntentParams loginParams(String uid) {
        // Tests vary only the uid, which decides whether a stored login is found when back is
        // pressed.
        return new LoginIntentParams(new BaseIntentParams.Builder("game", uid, null), "extras", true, null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 tries 20 ms apart, about five seconds, idling the main looper each time so
        // posted callbacks run; the final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Converts the Intent the screen set as its result into its ActivityResult subtype, which
     * tests check with instanceof or a cast.
     */
    private static ActivityResult resultOf(MpayActivity host) {
        return ActivityResult.from(shadowOf(host).getResultIntent());
    }

    private static Intent waitForStarted(MpayActivity host, Navigator.Target target) throws Exception {
        final ShadowActivity shadow = shadowOf(host);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                // getNextStartedActivityForResult hands out each start once, so the first non-null
                // intent is kept across later polls.
                started[0] = next != null ? next.intent : started[0];
                return started[0] != null;
            }
        });
        // Navigator.getTarget reads the target back from the intent, showing which screen was
        // asked for.
        assertEquals(target, Navigator.getTarget(started[0]));
        return started[0];
    }

    private static void type(MpayActivity host, int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    private static void click(MpayActivity host, int id) {
        host.findViewById(id).performClick();
    }

    @Test
    public void accountLoginChecksInputReturnsSessionAndFallsBackToRememberedOne() throws Exception {
        final MpayActivity host = open(Navigator.Target.AccountLoginActivity, loginParams(null));
        // Three invalid inputs in turn, each refused at once with a toast: an empty account, an
        // account without a domain (a format error filled from its template), then a valid account
        // with no password.
        click(host, R.id.netease_mpay__login);
        assertEquals(host.getString(R.string.netease_mpay__login_err_no_input_account), ShadowToast.getTextOfLatestToast());
        type(host, R.id.netease_mpay__login_account, "player");
        click(host, R.id.netease_mpay__login);
        assertEquals(host.getString(R.string.netease_mpay__login_err_format_template, "网易"), ShadowToast.getTextOfLatestToast());
        type(host, R.id.netease_mpay__login_account, "player@163.com");
        click(host, R.id.netease_mpay__login);
        assertEquals(host.getString(R.string.netease_mpay__login_input_login_password), ShadowToast.getTextOfLatestToast());

        // With the right password the server returns a session, and the screen finishes with a
        // LoginResult.
        type(host, R.id.netease_mpay__login_password, "secret");
        click(host, R.id.netease_mpay__login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.isFinishing();
            }
        });
        String sessionId = ((LoginResult) resultOf(host)).sessionId;
        assertNotNull(sessionId);

        final User[] heard = new User[1];
        MpayActivity remembered = open(Navigator.Target.AccountLoginActivity, new LoginIntentParams(
                new BaseIntentParams.Builder("game", "user_player@163.com", null), "extras", true,
                new LoginIntentParams.Callback() {
                    @Override
                    public void onLoginSuccess(User user) {
                        heard[0] = user;
                    }

                    @Override
                    public void onGuestBindSuccess(User user) {
                    }
                }));
        remembered.onBackPressed();
        assertEquals(sessionId, heard[0].sessionId);
        assertEquals("player@163.com", heard[0].account);
        assertEquals(sessionId, ((LoginResult) resultOf(remembered)).sessionId);

        // An unknown uid finds no stored login, so back yields an EmptyLoginResult.
        MpayActivity unknown = open(Navigator.Target.AccountLoginActivity, loginParams("someone else"));
        unknown.onBackPressed();
        assertTrue(resultOf(unknown) instanceof EmptyLoginResult);
    }

    @Test
    public void accountLoginWithWrongPasswordShowsServerMessageAndStays() throws Exception {
        MpayActivity host = open(Navigator.Target.AccountLoginActivity, loginParams(null));
        type(host, R.id.netease_mpay__login_account, "player@163.com");
        type(host, R.id.netease_mpay__login_password, "wrong");
        click(host, R.id.netease_mpay__login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server's wrong-account-or-password message is shown as the toast text.
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(host.isFinishing());
        // The password field is emptied after the failure while the screen stays open.
        assertEquals("", ((EditText) host.findViewById(R.id.netease_mpay__login_password)).getText().toString());
    }

    @Test
    public void accountScreenChecksMobileAndOpensMobileLoginPage() throws Exception {
        MpayActivity host = open(Navigator.Target.AccountLoginActivity, loginParams(null));
        type(host, R.id.netease_mpay__login_account, "13800000000");
        // The mobile button takes the number typed into the account field and opens the code page
        // with the server's check response.
        click(host, R.id.netease_mpay__login_mobile);
        MobileLoginParams page = (MobileLoginParams) Navigator.getParams(
                waitForStarted(host, Navigator.Target.MobileLoginActivity));
        assertEquals("13800000000", page.mobile);
        assertTrue(page.response instanceof MobileCheckResponse);
    }

    @Test
    public void battleNetPageLoadsWithDeviceIdAndItsRedirectLogsIn() throws Exception {
        final MpayActivity host = open(Navigator.Target.BattleNetLoginActivity,
                new BattleNetLoginParams(new BaseIntentParams.Builder("game", null, null), "extras"));
        WebView webView = (WebView) host.findViewById(R.id.netease_mpay__login_web_page);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The web view loaded the page with a Device-Id header set.
        assertNotNull(shadowOf(webView).getLastAdditionalHttpHeaders().get("Device-Id"));

        // Fetching the page without following redirects returns a 302, and its Location is handed
        // to the web view client, which claims it and completes the login.
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String redirect = connection.getHeaderField("Location");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.isFinishing();
            }
        });
        assertNotNull(((LoginResult) resultOf(host)).sessionId);

        MpayActivity cancelled = open(Navigator.Target.BattleNetLoginActivity,
                new BattleNetLoginParams(new BaseIntentParams.Builder("game", null, null), "extras"));
        // Leaving the web page with back gives a CancelledResult.
        cancelled.onBackPressed();
        assertTrue(resultOf(cancelled) instanceof CancelledResult);
    }

    @Test
    public void mobileLoginShowsPhoneFormSendsNumberStoresAgreementAndOpensRelatedLogin() throws Exception {
        MpayActivity host = open(Navigator.Target.MobileLoginPresenter,
                new MobileLoginIntent(loginParams(null), "player@163.com", true, true));
        assertEquals(View.GONE, host.findViewById(R.id.netease_mpay__login_one_key).getVisibility());
        type(host, R.id.netease_mpay__login_mobile_number, "13800000000");
        click(host, R.id.netease_mpay__login_submit);
        assertEquals("13800000000", ((MobileLoginParams) Navigator.getParams(
                waitForStarted(host, Navigator.Target.MobileLoginActivity))).mobile);

        // Ticking the agreement is saved at once as agreeStatus 1 in the game's stored session.
        click(host, R.id.netease_mpay__login_agreement);
        assertEquals(1, new AccountStore(host, "game").getPreferences().getSession().agreeStatus);

        click(host, R.id.netease_mpay__login_related);
        MobileRelatedLoginIntent related = (MobileRelatedLoginIntent) Navigator.getParams(
                waitForStarted(host, Navigator.Target.MobileRelatedLoginActivity));
        // The related login screen receives the account passed in the MobileLoginIntent.
        assertEquals("player@163.com", related.relatedUser);
    }

    @Test
    public void mobileSmsLoginAsksCodeAndOpensCodePage() throws Exception {
        MpayActivity host = open(Navigator.Target.Mobile2LoginPresenter,
                new MobileLoginIntent(loginParams(null), null, true, false));
        type(host, R.id.netease_mpay__login_mobile_number, "13900000000");
        click(host, R.id.netease_mpay__login_submit);
        // Submitting the number on this form opens the SMS code screen with that number.
        Mobile2LoginIntent page = (Mobile2LoginIntent) Navigator.getParams(
                waitForStarted(host, Navigator.Target.Mobile2LoginActivity));
        assertEquals("13900000000", page.mobile);
    }

    // as the account screen's mobile button opens it
    private static MpayActivity codePage(String mobile) {
        return open(Navigator.Target.MobileLoginActivity, new MobileLoginParams(loginParams(null), mobile, null,
                MobileLoginParams.LoginMode.LOGIN, new MobileCheckResponse(new JSONObject())));
    }

    @Test
    public void codePageLogsInWithTheSentCode() throws Exception {
        MpayActivity host = codePage("13912345678");
        // The code page requests an SMS code by itself when it opens; the server keeps codes by
        // number, and the test types the stored code back.
        waitFor(() -> LoginEndpoints.smsCodes.containsKey("13912345678"));
        type(host, R.id.netease_mpay__login_sms_code, LoginEndpoints.smsCodes.get("13912345678"));
        click(host, R.id.netease_mpay__login_submit);
        waitFor(host::isFinishing);
        assertNotNull(((LoginResult) resultOf(host)).sessionId);
    }

    @Test
    public void codePageShowsWrongCodeMessageAndBackCancels() throws Exception {
        MpayActivity host = codePage("13800000000");
        // A code the server did not issue gets the wrong-code toast while the page stays open, and
        // back then cancels.
        type(host, R.id.netease_mpay__login_sms_code, "0");
        click(host, R.id.netease_mpay__login_submit);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(resultOf(host) instanceof CancelledResult);
    }

    @Test
    public void registerFromAccountScreenLogsTheNewAccountIn() throws Exception {
        MpayActivity host = open(Navigator.Target.AccountLoginActivity, loginParams(null));
        click(host, R.id.netease_mpay__login_register);
        // The register button starts the registration screen for a result, and that screen is
        // built from the same intent so its result can be fed back.
        Intent page = waitForStarted(host, Navigator.Target.RegistrationActivity);
        MpayActivity registration = Robolectric.buildActivity(MpayActivity.class, page).setup().get();
        type(registration, R.id.netease_mpay__login_account, "new.player@163.com");
        type(registration, R.id.netease_mpay__login_password, "pw-new");
        click(registration, R.id.netease_mpay__login_submit);
        waitFor(registration::isFinishing);
        // The registration result is handed to the account screen manually, and the account screen
        // then finishes with its own LoginResult.
        shadowOf(host).receiveResult(page, shadowOf(registration).getResultCode(),
                shadowOf(registration).getResultIntent());
        assertNotNull(((LoginResult) resultOf(host)).sessionId);

        // A fresh account screen logs the new account in with its password, showing that the
        // registration reached the server.
        MpayActivity again = open(Navigator.Target.AccountLoginActivity, loginParams(null));
        type(again, R.id.netease_mpay__login_account, "new.player@163.com");
        type(again, R.id.netease_mpay__login_password, "pw-new");
        click(again, R.id.netease_mpay__login);
        waitFor(again::isFinishing);
        assertTrue(resultOf(again) instanceof LoginResult);
    }

    @Test
    public void registrationChecksInputRefusesAHeldAccountAndBackCancels() throws Exception {
        MpayActivity host = open(Navigator.Target.RegistrationActivity, loginParams(null));
        click(host, R.id.netease_mpay__login_submit);
        assertEquals(host.getString(R.string.netease_mpay__login_err_no_input_account), ShadowToast.getTextOfLatestToast());
        type(host, R.id.netease_mpay__login_account, "player@163.com");
        type(host, R.id.netease_mpay__login_password, "other");
        click(host, R.id.netease_mpay__login_submit);
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(resultOf(host) instanceof CancelledResult);
    }
}
