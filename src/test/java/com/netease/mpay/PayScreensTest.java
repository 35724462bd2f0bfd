/*
 * Drives the SDK's payment screens through Robolectric against a local server started before each
 * test. A Cashier built on a Caller starts each payment. next() turns every screen an activity
 * starts for a result into a live MpayActivity and remembers who opened it. answer() waits for
 * that screen to finish and delivers its result to the opener, so a chain of caller, result page
 * and channel screen is unwound by hand from the innermost screen out. await() advances the main
 * looper's clock and sleeps in small steps so server calls have real time to answer. Each test
 * checks the Cashier's callback answers or the IntentAction the Caller received.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.d.AccountStore;
import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.IntentAction;
import com.netease.mpay.intent.PayIntentParams;
import com.netease.mpay.intent.PayResultParams;
import com.netease.mpay.server.LoginEndpoints;
import com.netease.mpay.server.MpayServer;
import com.netease.mpay.server.PayEndpoints;
import com.netease.mpay.server.response.OrderInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The pay screens as the cashier starts them: a cashier page (a BasePayActivity) picks a channel,
 * the result page opens the channel's screen, and each screen answers the one that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    /**
     * The activity the pay flow returns to; it keeps the last result delivered to it, parsed by
     * ActivityResult.from, for assertAction to read.
     */
    public static class Caller extends FragmentActivity {
        ActivityResult result;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = ActivityResult.from(data);
        }
    }

    /**
     * A BasePayActivity driven directly. Each PayCallback answer is appended to answers as one
     * string: "result paymentResult message" for onResult (for example "2 PAY_CHANNEL_UNKNOWN
     * null"), or the bare message for onError. A test can then compare the whole sequence in
     * order.
     */
    static class Cashier extends BasePayActivity<PayIntentParams> {
        final List<Object> answers = new ArrayList<>();
        final PayCallback callback = new PayCallback() {
            @Override
            public void onResult(int result, PaymentResult paymentResult, String displayMessage) {
                answers.add(result + " " + paymentResult + " " + displayMessage);
            }

            @Override
            public void onError(String displayMessage) {
                answers.add(displayMessage);
            }
        };

        Cashier(FragmentActivity activity) {
            super(activity);
        }

        /**
         * Passes the channel id as the pay method and "extra" as the extra text; that text is what
         * the QR result pages later show.
         */
        void pay(OrderInit.PayChannel channel) {
            payWithChannel(channel.id, "extra", channel, false, callback);
        }

        /**
         * Left empty; no test presses back or close on the cashier page.
         */
        @Override
        void onBackClick() {
        }

        @Override
        void onCloseClick() {
        }
    }

    private MpayServer server;
    private Caller caller;
    private final OrderInit order = new OrderInit();
    /**
     * Maps each screen built by next() to the activity that started it and the intent it was
     * started with; answer() needs both to call receiveResult on the right parent.
     */
    private final Map<Activity, Object[]> openers = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server with the pay endpoints, and tearDown stops it. A handler
        // registered with MpayServer.register replaces what that path answered before, as
        // serverAnswersEndThePaymentAsTheirKindSays relies on.
        server = MpayServer.start();
        PayEndpoints.register();
        caller = Robolectric.setupActivity(Caller.class);
        // The account the payments run under: userId "u1" matches the user id in params(), and the
        // store name "game" matches the game id given to BaseIntentParams.
        AccountRecord account = new AccountRecord();
        account.userId = "u1";
        account.username = "player";
        account.accountName = "player";
        account.token = "t" + System.nanoTime(); // the stand-in keeps deposits by token
        new AccountStore(caller, "game").getAccounts().save(account);
        order.orderId = "o1";
        order.orderInfo = "info1";
        order.productName = "gems";
        order.price = "6";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PayIntentParams params(boolean isDeposit) {
        return new PayIntentParams(new BaseIntentParams.Builder("game", "uid", null), "u1", order, isDeposit);
    }

    private static OrderInit.PayChannel channel(String id) {
        OrderInit.PayChannel channel = new OrderInit.PayChannel();
        channel.id = id;
        channel.name = id + " name";
        return channel;
    }

    /** The cashier page, on a Caller opened with its params. */
    private Cashier cashier(boolean isDeposit) {
        // Launching through Navigator fills an intent with the params. That intent is redirected
        // to Caller and a new Caller is built from it, so the cashier page runs on an activity
        // whose intent carries the params. From here on the caller field points at this new
        // activity, which is where later screens are started and where results arrive.
        Navigator.launch(caller, Navigator.Target.SelectDepositAmountActivity, params(isDeposit), null, 0);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent.setClass(caller, Caller.class);
        caller = Robolectric.buildActivity(Caller.class, intent).setup().get();
        Cashier cashier = new Cashier(caller);
        // Runs onCreate as the activity lifecycle would, with no saved state, before any pay()
        // call.
        cashier.onCreate(null);
        return cashier;
    }

    /** The screen that parent opened last. */
    private MpayActivity next(Activity parent) {
        // getNextStartedActivityForResult removes the entry it returns, so successive calls walk
        // the started screens in order. If parent started nothing, started is null and the next
        // line fails.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        MpayActivity host = Robolectric.buildActivity(MpayActivity.class, started.intent).setup().get();
        openers.put(host, new Object[] {parent, started.intent});
        return host;
    }

    /** Waits for host to end and hands its answer to the screen that opened it. */
    private void answer(MpayActivity host) {
        await(host::isFinishing);
        Object[] opener = openers.get(host);
        ShadowActivity shadow = shadowOf(host);
        // receiveResult calls the parent's onActivityResult with host's result code and intent.
        // For a Caller this sets caller.result; for a pay screen it lets that screen react to its
        // child's answer.
        shadowOf((Activity) opener[0]).receiveResult((Intent) opener[1], shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Runs the main looper (its clock too) while server calls answer, until done. */
    private static void await(BooleanSupplier done) {
        // At most 500 rounds, each moving the looper clock 100 ms and sleeping 10 ms of real time.
        // That is about 50 s of scheduled time and 5 s of wall time before the final assertion
        // fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertAction(IntentAction.PageAction action, int code) {
        IntentAction result = (IntentAction) caller.result;
        assertEquals(action, result.action);
        assertEquals(code, result.code);
    }

    @Test
    public void channelDispatch() {
        Cashier cashier = cashier(false);
        OrderInit.PayChannel disabled = channel("alipay");
        disabled.enabled = false;
        disabled.disabledReason = "under maintenance";
        // Both answers arrive synchronously, which is why answers is checked without await. The
        // disabled channel gets onError with its disabledReason, and "weixinpay" gets the
        // not-installed message because the test package manager has no such app.
        cashier.pay(disabled);
        cashier.pay(channel("weixinpay"));
        assertEquals(List.of("under maintenance", caller.getString(R.string.netease_mpay__weixinpay_weixin_not_install)),
                cashier.answers);

        OrderInit.PayChannel ecard = channel("ecard");
        ecard.amountSelectable = true;
        // With amountSelectable set, ecard opens the amount screen straight from caller.
        cashier.pay(ecard);
        assertEquals("SelectDepositAmountActivity", next(caller).getTrackName(caller));

        // epay goes through the server, so its answer comes later; the default endpoint yields
        // result 2 with PAY_CHANNEL_UNKNOWN.
        cashier.pay(channel("epay"));
        await(() -> cashier.answers.size() == 3);
        assertEquals("2 PAY_CHANNEL_UNKNOWN null", cashier.answers.get(2));

        // alipay opens the result page rather than its own screen. The result page's params name
        // the channel screen to start, along with the order id and pay method.
        cashier.pay(channel("alipay"));
        MpayActivity result = next(caller);
        assertEquals("PayResultActivity", result.getTrackName(result));
        PayResultParams params = (PayResultParams) Navigator.getParams(result.getIntent());
        assertSame(Navigator.Target.AlipayPaymentActivity, params.payChannel.target);
        assertEquals("o1", params.orderId);
        assertEquals("alipay", params.payMethod);
    }

    @Test
    public void aGuestIsUpgradedBeforeChoosingAnAmount() {
        AccountStore store = new AccountStore(caller, "game");
        AccountRecord guest = store.getAccounts().getById("u1");
        // Type 7 makes the stored account the guest the test name speaks of. The upgrade runs
        // before the amount screen starts, hence the wait, and it leaves type 1 stored.
        guest.accountType = 7;
        store.getAccounts().save(guest);
        OrderInit.PayChannel ecard = channel("ecard");
        ecard.amountSelectable = true;
        cashier(false).pay(ecard);
        await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        assertEquals("SelectDepositAmountActivity", next(caller).getTrackName(caller));
        assertEquals(1, store.getAccounts().getById("u1").accountType);
    }

    @Test
    public void serverAnswersEndThePaymentAsTheirKindSays() {
        Cashier cashier = cashier(false);
        // Server error codes decide the answer: code 2 becomes result 3 USER_LOGOUT and code 1
        // becomes result 1 PAY_CHANNEL_ERROR, each carrying the server's message.
        MpayServer.register("pay/epay", request -> MpayServer.error(2, "expired"));
        cashier.pay(channel("epay"));
        await(() -> cashier.answers.size() == 1);
        MpayServer.register("pay/epay", request -> MpayServer.error(1, "refused"));
        cashier.pay(channel("epay"));
        await(() -> cashier.answers.size() == 2);
        assertEquals(List.of("3 USER_LOGOUT expired", "1 PAY_CHANNEL_ERROR refused"), cashier.answers);

        // e-card points that do not do send the order to the e-card screen
        cashier.pay(channel("ecard"));
        // Here the result page is started only after a delay, so the test waits for it before
        // calling next().
        await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        MpayActivity result = next(caller);
        assertSame(Navigator.Target.EcardDepositActivity,
                ((PayResultParams) Navigator.getParams(result.getIntent())).payChannel.target);
    }

    @Test
    public void aPasswordCheckTheServerAsksForRetriesWithTheNewToken() {
        // The password "secret" for "player" lets the re-login succeed. The epay handler refuses
        // the original token with code 3 and accepts any other, so a success answer shows the
        // payment was retried with the new token.
        LoginEndpoints.register("player", "secret");
        String oldToken = new AccountStore(caller, "game").getAccounts().getById("u1").token;
        MpayServer.register("pay/epay", request -> oldToken.equals(request.get("token"))
                ? MpayServer.error(3, "请验证密码") : MpayServer.ok().put("complete", true).put("status", "paid"));
        Cashier cashier = cashier(false);
        cashier.pay(channel("epay"));
        // The password dialog holds its input field as its custom view; confirming it starts the
        // login and then the retried payment.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> cashier.answers.size() == 1);
        assertEquals("0 SUCCESS null", cashier.answers.get(0));
    }

    @Test
    public void resultPagePollsUntilDeadlineAndEndsAsButtonsSay() {
        // Shortens the result page's polling interval to 50 and its deadline to 300 in the
        // tracking preferences, so a waiting page gives up quickly.
        caller.getSharedPreferences("netease_mpay__tracking", 0).edit().putLong("PAY_RESULT_interval", 50)
                .putLong("PAY_RESULT_timeout", 300).commit();
        // Result 2 makes the page wait and poll. With nothing paid, it finishes by itself at the
        // deadline and answers CONTINUE_PAY with code 2, the request code given to launch.
        Navigator.launch(caller, Navigator.Target.PayResultActivity,
                new PayResultParams(params(false)).withResult(2, PaymentResult.PAY_CHANNEL_UNKNOWN, null), null, 2);
        MpayActivity waiting = next(caller);
        assertEquals(caller.getString(R.string.netease_mpay__pay_wait_paying),
                text(waiting, R.id.netease_mpay__pay_wait_result));
        answer(waiting);
        assertAction(IntentAction.PageAction.CONTINUE_PAY, 2);

        // A successful deposit of 100 shows the amount followed by the points unit; the continue
        // button answers CONTINUE_DEPOSIT with code 0.
        Navigator.launch(caller, Navigator.Target.PayResultActivity,
                new PayResultParams(params(true)).withResult(0, PaymentResult.SUCCESS, null).withAmount(100), null, 2);
        MpayActivity deposited = next(caller);
        assertEquals("100" + caller.getString(R.string.netease_mpay__price_unit_dian),
                text(deposited, R.id.netease_mpay__user_balance_amount));
        deposited.findViewById(R.id.netease_mpay__deposit_continue).performClick();
        answer(deposited);
        assertAction(IntentAction.PageAction.CONTINUE_DEPOSIT, 0);

        Navigator.launch(caller, Navigator.Target.PayResultActivity,
                new PayResultParams(params(false)).withResult(1, PaymentResult.PAY_CHANNEL_ERROR, "refused"), null, 2);
        MpayActivity failed = next(caller);
        assertEquals("refused", text(failed, R.id.netease_mpay__pay_failure_reason));
        failed.findViewById(R.id.netease_mpay__title_close).performClick();
        answer(failed);
        assertAction(IntentAction.PageAction.GAME, 1);
    }

    @Test
    public void alipayAnswersUnpaidAndTheResultPageShowsIt() {
        // Caller opens the result page, which opens the alipay channel screen. That screen
        // finishes unpaid, and handing its answer to the result page switches the page to the
        // failure text.
        cashier(false).pay(channel("alipay"));
        MpayActivity result = next(caller);
        MpayActivity alipay = next(result);
        answer(alipay);
        assertEquals(caller.getString(R.string.netease_mpay__pay_fail), text(result, R.id.netease_mpay__order_result));
        result.findViewById(R.id.netease_mpay__return_game).performClick();
        answer(result);
        // Returning to the game after a failure answers CONTINUE_PAY and carries result code 1.
        assertAction(IntentAction.PageAction.CONTINUE_PAY, 1);
    }

    @Test
    public void anOrderWithoutPayInfoWaitsForTheServersAnswer() {
        caller.getSharedPreferences("netease_mpay__tracking", 0).edit().putLong("PAY_RESULT_interval", 50)
                .putLong("PAY_RESULT_timeout", 300).commit();
        // With orderInfo null, the result page waits on the server itself. With nothing paid, it
        // reaches the shortened deadline and answers CONTINUE_PAY with code 2.
        order.orderInfo = null;
        Cashier cashier = cashier(false);
        cashier.pay(channel("alipay"));
        answer(next(caller));
        assertAction(IntentAction.PageAction.CONTINUE_PAY, 2);

        // paid, by this test
        MpayServer.register("pay/query", request -> MpayServer.ok().put("status", "paid"));
        // Now the query reports paid, so the result page for the QR channel shows the "extra" text
        // from Cashier.pay. The view exists only after that answer, hence the wait on
        // findViewById.
        cashier.pay(channel("weixinpayqr"));
        MpayActivity paid = next(caller);
        await(() -> paid.findViewById(R.id.netease_mpay__ext_qr_code_pay_message) != null);
        assertEquals("extra", text(paid, R.id.netease_mpay__ext_qr_code_pay_message));
    }

    @Test
    public void qrCodeShowsPollsTheOrderAndClosesToTheGame() throws Exception {
        Cashier cashier = cashier(false);
        cashier.pay(channel("weixinpayqr"));
        MpayActivity result = next(caller);
        MpayActivity qrCode = next(result);
        ImageView image = qrCode.findViewById(R.id.netease_mpay__img_qr_code);
        // The QR image becomes visible only once it has been produced. The price "6" is shown with
        // two decimals after the currency unit.
        await(() -> image.getVisibility() == View.VISIBLE);
        assertNotNull(image.getDrawable());
        assertEquals(caller.getString(R.string.netease_mpay__price_unit_rmb) + "6.00", text(qrCode, R.id.netease_mpay__price));

        // the order is paid (set by this test): the next poll ends the page with success
        MpayServer.register("pay/query", request -> MpayServer.ok()
                .put("status", "o1".equals(request.get("order_id")) ? "paid" : "unpaid"));
        // Waits for the QR screen to end on the paid poll, then hands its answer to the result
        // page.
        answer(qrCode);
        assertEquals("extra", text(result, R.id.netease_mpay__ext_qr_code_pay_message));

        AtomicInteger queries = new AtomicInteger();
        MpayServer.register("pay/query", request -> {
            queries.incrementAndGet();
            return MpayServer.ok().put("status", "unpaid");
        });
        cashier.pay(channel("alipayqr"));
        result = next(caller);
        qrCode = next(result);
        // Exactly one poll runs before closing, so the count checked at the end shows whether any
        // poll ran after the close.
        await(() -> queries.get() == 1);
        qrCode.findViewById(R.id.netease_mpay__title_close).performClick();
        answer(qrCode);
        // The QR screen answers the result page, which in turn answers caller with GAME and result
        // code 2.
        answer(result);
        assertAction(IntentAction.PageAction.GAME, 2);
        for (int i = 0; i < 10; i++) { // closed, it polls no more
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(50);
        }
        assertEquals(1, queries.get());
    }

    @Test
    public void ecardDepositChecksFieldsAndDepositsARegisteredCard() {
        // a card that this test's server takes (the stand-in refuses every card)
        MpayServer.register("pay/ecard_deposit", request -> "card1".equals(request.get("card_number"))
                && "pass1".equals(request.get("card_password"))
                ? MpayServer.ok().put("success", true).put("amount", 100).put("pay_token", "t1")
                : MpayServer.error(1, "卡号或密码错误"));
        OrderInit.PayChannel ecard = channel("ecard");
        ecard.amountSelectable = true;
        // cashier(true) makes this a deposit; the needed-balance text shows the order price 6 as
        // "6.00".
        cashier(true).pay(ecard);
        MpayActivity result = next(caller);
        MpayActivity deposit = next(result);
        assertEquals(caller.getString(R.string.netease_mpay__ecard_need_balance_template, "6.00"),
                text(deposit, R.id.netease_mpay__order_price_of_amount));
        View button = deposit.findViewById(R.id.netease_mpay__deposit);
        EditText number = deposit.findViewById(R.id.netease_mpay__ecard_card_num1);
        EditText password = deposit.findViewById(R.id.netease_mpay__ecard_card_num2);

        // An empty card number is caught on the screen itself, with a toast.
        button.performClick();
        assertEquals(caller.getString(R.string.netease_mpay__input_ecard_number), ShadowToast.getTextOfLatestToast());
        number.setText("card1");
        password.setText("wrong");
        // The password field's editor action submits just as the button does; the wrong password
        // comes back as the server's error text in a toast.
        password.onEditorAction(0);
        await(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        password.setText("pass1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click debounce
        password.onEditorAction(0);
        // The accepted card reports amount 100. The deposit screen passes that amount to a result
        // page it starts itself, which shows it with the points unit.
        await(() -> shadowOf(deposit).peekNextStartedActivityForResult() != null);
        MpayActivity deposited = next(deposit);
        assertEquals("100" + caller.getString(R.string.netease_mpay__price_unit_dian),
                text(deposited, R.id.netease_mpay__user_balance_amount));
    }
}
