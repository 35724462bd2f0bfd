/*
 * Tests the shared-login chooser screen: which accounts and login types it lists, what picking,
 * removing or going back returns, and how it handles the start actions. setUp starts a local
 * server with a password account and a share-login token for alice, then writes the chooser
 * config. storeAccount adds accounts for the screen to list, and open() launches the screen from a
 * throwaway activity. The waitFor helpers idle the main looper until a result or a started screen
 * appears, and results are read from the host's result intent as ActivityResult subtypes.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.anti_addiction.AntiAddictionManager;
import com.netease.mpay.data.AccountStore;
import com.netease.mpay.data.dao.share.ShareLogin;
import com.netease.mpay.data.dao.share.ShareLoginHelper;
import com.netease.mpay.data.model.Account;
import com.netease.mpay.data.model.LoginConfig;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.ExitResult;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.ShareLoginParams;
import com.netease.mpay.server.LoginEndpoints;
import com.netease.mpay.server.MpayServer;
import com.netease.mpay.server.ShareLoginEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ShareLoginTest {
    private MpayServer server;
    /**
     * Every logout the screen reports, recorded as "accountId:forced" in call order.
     */
    private final List<String> logouts = new ArrayList<>();
    private final ShareLoginParams.LogoutListener listener = new ShareLoginParams.LogoutListener() {
        @Override
        public void onLogout(String accountId, boolean forced) {
            logouts.add(accountId + ":" + forced);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = MpayServer.start();
        LoginEndpoints.register("player@163.com", "secret");
        // alice's share token is token_a, the same token storeAccount stores for her, so picking
        // her row logs in.
        ShareLoginEndpoints.register("alice", "token_a", false);
        // Two login types, 7 then 1, with default login type 0; singleDefaultLoginTypeStartsAtOnce
        // uses a single type with 2 instead.
        configure("{\"loginTypes\":[7,1]}", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The game's server config of the chooser and the SDK's settings (privacy agreed). */
    private static void configure(String serverConfig, int loginType) {
        // Writes two stores: the JSON server config under key "game", and a LoginConfig entry
        // through the storage package's AccountStore, which is a different class from the imported
        // data.AccountStore.
        app().getSharedPreferences("netease_mpay__server_config", 0).edit().putString("game", serverConfig).commit();
        LoginConfig config = new LoginConfig();
        config.agreedByDefault = true;
        config.loginType = loginType;
        new com.netease.mpay.storage.AccountStore(app(), "game").new Entry<>("login_config", LoginConfig.class).save(config);
    }

    private static void storeAccount(String id, String token) {
        Account account = new Account();
        account.id = id;
        account.token = token;
        // Every stored account gets login type 7 and is saved under "acc", the same key open()
        // passes in its params.
        account.loginType = 7;
        new AccountStore(app(), "game").getAccountStore().saveLogin(account, "acc");
    }

    private MpayActivity open(ShareLoginParams.Action action, ShareLoginParams.LogoutListener logout) {
        // A fresh FragmentActivity per call, so the screen's launch intent is the only one started
        // on that activity's shadow.
        FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
        Navigator.launch(caller, Navigator.Target.ShareLoginActivity,
                new ShareLoginParams(new BaseIntentParams.Builder("game", "uid", null), "acc", action, logout), null, 1);
        return Robolectric.buildActivity(MpayActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of a 20 ms sleep plus a looper idle, about 5 s, before the final check
        // fails.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static ActivityResult waitForResult(final MpayActivity host) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.isFinishing();
            }
        });
        return ActivityResult.from(shadowOf(host).getResultIntent());
    }

    private static Intent waitForStarted(MpayActivity host) throws Exception {
        final ShadowActivity shadow = shadowOf(host);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivityForResult removes what it returns, so the first non-null
                // intent is kept in the array rather than lost on a later call. The array lets the
                // anonymous Callable change a value captured from the enclosing method.
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                started[0] = next != null ? next.intent : started[0];
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The texts of the rows of a list: the accounts or the login types. */
    private static List<String> rows(MpayActivity host, int listId) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = host.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // A row's label is its first child when that is a TextView; otherwise it is the second
            // child.
            texts.add(((TextView) row.getChildAt(row.getChildAt(0) instanceof TextView ? 0 : 1)).getText().toString());
        }
        return texts;
    }

    private static ViewGroup row(MpayActivity host, int listId, String text) {
        ViewGroup list = host.findViewById(listId);
        // indexOf gives -1 for a missing text, so getChildAt returns null and the caller's next
        // call on the row fails.
        return (ViewGroup) list.getChildAt(rows(host, listId).indexOf(text));
    }

    @Test
    public void withoutLogoutListenerEndsWithExit() {
        MpayActivity host = open(null, null);
        // With neither an action nor a logout listener, the screen finishes during setup with an
        // ExitResult.
        assertTrue(host.isFinishing());
        assertTrue(ActivityResult.from(shadowOf(host).getResultIntent()) instanceof ExitResult);
    }

    @Test
    public void listsAccountsAndTypesLogsInWithTokenAndSendsExpiredToForm() throws Exception {
        storeAccount("bob", "old_token");
        storeAccount("alice", "token_a");
        new AccountStore(app(), "game").getAccountStore().setActiveAccount("carol", "acc");
        MpayActivity host = open(null, listener);
        // Rows follow the order in which the accounts were stored, bob then alice, and carol, who
        // is set active but never stored, has no row.
        assertEquals(java.util.Arrays.asList("bob", "alice"), rows(host, R.id.netease_mpay__share_login_accounts));
        assertEquals(java.util.Arrays.asList("账号密码登录", "手机号登录"), rows(host, R.id.netease_mpay__share_login_types));

        // The first child of an account row logs in with that account's stored token. token_a is
        // accepted by the share-login endpoint, giving a LoginResult with a session id.
        row(host, R.id.netease_mpay__share_login_accounts, "alice").getChildAt(0).performClick();
        ActivityResult result = waitForResult(host);
        assertEquals("alice", ((LoginResult) result).account);
        assertNotNull(((LoginResult) result).sessionId);

        host = open(null, listener);
        // bob's old_token is unknown to the endpoint, so the screen opens the account form and
        // clears bob's stored token.
        row(host, R.id.netease_mpay__share_login_accounts, "bob").getChildAt(0).performClick();
        assertEquals(Navigator.Target.AccountLoginActivity, Navigator.getTarget(waitForStarted(host)));
        assertNull(new AccountStore(app(), "game").getAccountStore().findAccount("bob").token);
    }

    @Test
    public void passwordLoginShowsWrongPasswordAndDeliversRightOne() throws Exception {
        final MpayActivity host = open(null, listener);
        // The password-type row shows the form inside the same host, which is why its fields are
        // found on host.
        row(host, R.id.netease_mpay__share_login_types, "账号密码登录").performClick();
        ((EditText) host.findViewById(R.id.netease_mpay__login_account)).setText("player@163.com");
        ((EditText) host.findViewById(R.id.netease_mpay__login_password)).setText("wrong");
        host.findViewById(R.id.netease_mpay__login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // When the server refuses the password, the password field is emptied and the account
        // field is kept as typed.
        assertEquals("", ((EditText) host.findViewById(R.id.netease_mpay__login_password)).getText().toString());

        ((EditText) host.findViewById(R.id.netease_mpay__login_password)).setText("secret");
        host.findViewById(R.id.netease_mpay__login).performClick();
        LoginResult result = (LoginResult) waitForResult(host);
        assertEquals("user_player@163.com", result.account);
        assertTrue(result.passwordLogin);
    }

    @Test
    public void switchAccountLogsOutListsTheOthersAndRemovesOne() throws Exception {
        ShareLoginEndpoints.register("bob", "token_b", false);
        storeAccount("bob", "token_b");
        storeAccount("alice", "token_a");
        // SWITCH_ACCOUNT logs out alice, the account stored last, as not forced, and lists only
        // the other account, bob.
        final MpayActivity host = open(ShareLoginParams.Action.SWITCH_ACCOUNT, listener);
        assertEquals(java.util.Arrays.asList("alice:false"), logouts);
        assertEquals(java.util.Arrays.asList("bob"), rows(host, R.id.netease_mpay__share_login_accounts));

        // The second child of a row removes the account. Confirming the dialog drops the row at
        // once, while the stored account and the server token go away afterwards, hence the wait.
        row(host, R.id.netease_mpay__share_login_accounts, "bob").getChildAt(1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), rows(host, R.id.netease_mpay__share_login_accounts));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new AccountStore(app(), "game").getAccountStore().findAccount("bob") == null;
            }
        });
        assertFalse(ShareLoginEndpoints.tokens.containsKey("bob"));
    }

    @Test
    public void singleDefaultLoginTypeStartsAtOnce() throws Exception {
        // Only type 7 with default type 2: the screen skips the chooser and starts the account
        // form.
        configure("{\"loginTypes\":[7]}", 2);
        MpayActivity host = open(null, listener);
        assertEquals(Navigator.Target.AccountLoginActivity, Navigator.getTarget(waitForStarted(host)));
    }

    @Test
    public void backCancelsAndANewSharedLoginIsRecordedForAntiAddiction() throws Exception {
        MpayActivity host = open(null, listener);
        // Going back answers with a CancelResult.
        host.onBackPressed();
        assertTrue(ActivityResult.from(shadowOf(host).getResultIntent()) instanceof CancelResult);

        // dave's login is shared under another app id through ShareLoginHelper, and the endpoint
        // is registered with true as its third argument. After logging in as dave, the
        // anti-addiction manager holds a login record "0" for him.
        ShareLoginEndpoints.register("dave", "token_d", true);
        ShareLogin shared = new ShareLogin();
        shared.appId = "other_game";
        shared.accountId = "dave";
        shared.token = "token_d";
        shared.loginType = 7;
        ShareLoginHelper.share(app(), shared);
        host = open(null, listener);
        row(host, R.id.netease_mpay__share_login_accounts, "dave").getChildAt(0).performClick();
        assertEquals("dave", ((LoginResult) waitForResult(host)).account);
        assertEquals("0", AntiAddictionManager.getInstance().getLogin("dave"));
    }

    @Test
    public void aFailedDirectReLoginRunsOnceAndAnEmptyTokenGoesToTheForm() throws Exception {
        final AtomicInteger autoLogins = new AtomicInteger();
        // Every auto-login call is counted and refused with "busy".
        MpayServer.register("login/auto", request -> {
            autoLogins.incrementAndGet();
            return MpayServer.error(1, "busy");
        });
        storeAccount("bob", "token_b");
        // DIRECT_RE_LOGIN tries bob's stored token at once, and the refusal shows as a toast.
        MpayActivity host = open(ShareLoginParams.Action.DIRECT_RE_LOGIN, listener);
        waitFor(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        // A rotation to landscape after the failure must not retry: after both real and looper
        // time have passed, the count is still 1.
        RuntimeEnvironment.setQualifiers("+land");
        host.onConfigurationChanged(host.getResources().getConfiguration());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, autoLogins.get());

        // erin's stored token is empty and carol is set active. Picking erin opens the form, and
        // the counter then reads 2, one call more than in the first part.
        storeAccount("erin", "");
        new AccountStore(app(), "game").getAccountStore().setActiveAccount("carol", "acc");
        host = open(null, listener);
        row(host, R.id.netease_mpay__share_login_accounts, "erin").getChildAt(0).performClick();
        assertEquals(Navigator.Target.AccountLoginActivity, Navigator.getTarget(waitForStarted(host)));
        assertEquals(2, autoLogins.get());
    }
}
