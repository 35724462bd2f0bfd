/*
 * Runs the prepaid-card deposit screen. onCreate fills the layout from the parsed
 * EcardDepositIntent, showing the user name, the balance and the order price, and wires two
 * CardNumberInput fields and a deposit button. The second field's action and the button both lead
 * to validateAndSubmit, which rejects empty input and hands the two values to submitEcardDeposit.
 * That method runs an EcardDepositRequest and turns its outcome into PayResultParams for
 * startPayResult. Every read of params casts it to EcardDepositIntent, and createIntentParams
 * supplies that type through parseIntent.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.EcardDepositIntent;
import com.netease.mpay.intent.IntentAction;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.intent.PayResultParams;
import com.netease.mpay.server.response.EcardDepositResponse;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.task.EcardDepositRequest;
import com.netease.mpay.task.callback.ResponseCallback;
import com.netease.mpay.view.widget.CardNumberInput;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.DebouncedClickListener;

public class EcardDepositPresenter extends BasePayActivity {

    /**
     * Holds the card number as validateAndSubmit reads it. It is assigned in onCreate, so it is
     * null before then.
     */
    private CardNumberInput cardNumFirstInput;
    /**
     * Holds the card password as validateAndSubmit reads it. It is assigned only after the first
     * input's constructor has run.
     */
    private CardNumberInput cardNumSecondInput;

    public EcardDepositPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected EcardDepositIntent parseIntent(Intent intent) {
        return new EcardDepositIntent(intent);
    }

    @Override
    void onBackClick() {
        controller.openPage(IntentAction.PageAction.CONTINUE_DEPOSIT, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        // The base class handles the result first, and only then is the result applied to the
        // hosting activity.
        result.apply(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setContentView(R.layout.netease_mpay__ecard_deposit);

        setCloseVisible(true);
        // The back button appears only when the caller asked for it through showBack; the close
        // button is always shown.
        setBackVisible(((EcardDepositIntent) params).showBack);
        setHelpVisible(false);

        setTitle(activity.getString(R.string.netease_mpay__ecard_pay));

        TextView txtName = (TextView) activity.findViewById(R.id.netease_mpay__username);
        txtName.setText(userInfo.username);

        TextView txtBalance = (TextView) activity.findViewById(R.id.netease_mpay__user_balance_amount);
        TextView txtEcardNeedBalance = (TextView) activity.findViewById(R.id.netease_mpay__order_price_of_amount);

        // A null balance uses INVISIBLE, which keeps the row's space in the layout. An empty price
        // below uses GONE, which removes its row entirely.
        if (((EcardDepositIntent) params).balance != null) {
            txtBalance.setText(((EcardDepositIntent) params).balance + activity.getString(R.string.netease_mpay__price_unit_dian));
            txtBalance.setVisibility(View.VISIBLE);
        } else {
            txtBalance.setVisibility(View.INVISIBLE);
        }

        // TextUtils.isEmpty treats both null and "" as empty. A non-empty price goes through
        // OrderInit.parsePrice before it is formatted into the template.
        if (TextUtils.isEmpty(((EcardDepositIntent) params).orderPrice)) {
            txtEcardNeedBalance.setVisibility(View.GONE);
        } else {
            txtEcardNeedBalance.setText(activity.getString(R.string.netease_mpay__ecard_need_balance_template,
                    OrderInit.parsePrice(((EcardDepositIntent) params).orderPrice)));
            txtEcardNeedBalance.setVisibility(View.VISIBLE);
        }

        // Confirming the first input moves focus to the second. The null check is needed because
        // cardNumSecondInput is still unassigned while this constructor runs.
        cardNumFirstInput = new CardNumberInput((EditText) activity.findViewById(R.id.netease_mpay__ecard_card_num1),
                activity.findViewById(R.id.netease_mpay__ecard_num1_delete),
                new ActivityUtils.ViewClickListener() {
                    @Override
                    protected void onClick(View v) {
                        if (cardNumSecondInput != null) {
                            cardNumSecondInput.focus();
                        }
                    }
                });

        // Confirming the second input submits straight away, which is the same path the deposit
        // button takes.
        cardNumSecondInput = new CardNumberInput(
                (EditText) activity.findViewById(R.id.netease_mpay__ecard_card_num2),
                activity.findViewById(R.id.netease_mpay__ecard_num2_delete),
                new ActivityUtils.ViewClickListener() {
                    @Override
                    protected void onClick(View v) {
                        validateAndSubmit();
                    }
                });

        // DebouncedClickListener guards against a rapid double tap, which would otherwise send two
        // deposit requests for one card.
        activity.findViewById(R.id.netease_mpay__deposit).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onClick(View v) {
                validateAndSubmit();

            }
        }.asOnClickListener());
    }

    /**
     * Both values are trimmed before the check, so input of only spaces counts as empty. The
     * number is checked first, so when both fields are empty only the number prompt is shown.
     */
    private void validateAndSubmit() {
        String cardNum = cardNumFirstInput.getText().trim();
        if (TextUtils.isEmpty(cardNum)) {
            toast(activity.getString(R.string.netease_mpay__input_ecard_number));
            return;
        }

        String cardPwd = cardNumSecondInput.getText().trim();
        if (TextUtils.isEmpty(cardPwd)) {
            toast(activity.getString(R.string.netease_mpay__input_ecard_password));
            return;
        }

        submitEcardDeposit(cardNum, cardPwd);
    }

    private void submitEcardDeposit(String cardNum, String cardPass) {
        // The request carries the game id, app config, user token, card number and password, and
        // the order id and info from the intent.
        new EcardDepositRequest(activity, params.getGameId(), ((EcardDepositIntent) params).getAppConfig(),
                userInfo.token, cardNum, cardPass,
                ((EcardDepositIntent) params).orderId, ((EcardDepositIntent) params).orderInfo,
                new ResponseCallback<EcardDepositResponse>() {
                    @Override
                    public void onSuccess(EcardDepositResponse model) {

                        // The deposit counts as successful only when the model exists, success is
                        // true, amount is at least 0 and payToken is non-empty. For example,
                        // amount 0 with a token gives status 0, while amount -1 gives status 1
                        // with PAY_CHANNEL_ERROR.
                        if (model == null || !model.success || model.amount < 0 || TextUtils.isEmpty(model.payToken)) {
                            deliverResult(1, PaymentResult.PAY_CHANNEL_ERROR, null, null);
                        } else {

                            deliverResult(0, PaymentResult.SUCCESS, null, model.amount);
                        }
                    }

                    @Override
                    public void onError(ErrorKind kind, String error) {
                        // Retry, cancel and fail only show the error message and leave the user on
                        // this page. Only a logout delivers a result, with status 3 and the error
                        // text.
                        handleErrorWithRetry(kind, error, false, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                toast(error);
                            }

                            @Override
                            public void onCancel() {
                                toast(error);
                            }

                            @Override
                            public void onFail() {
                                toast(error);
                            }

                            @Override
                            public void onLogout() {
                                deliverResult(3, PaymentResult.USER_LOGOUT, error, null);
                            }
                        });
                    }

                    // Every outcome is reported as a PayResultParams tagged "ecard". payAmount is
                    // null on failure and on logout.
                    private void deliverResult(int statusCode, PaymentResult payResult, String errMsg, Integer payAmount) {
                        startPayResult(new PayResultParams((PayIntent) params)
                                .withResult(statusCode, payResult, errMsg)
                                .withPayType("ecard")
                                .withAmount(payAmount));
                    }
                }).execute();
    }

    @Override
    void onCloseClick() {
        // Closing goes to the game page, while back goes to the continue-deposit page.
        controller.openPage(IntentAction.PageAction.GAME, null);
    }

    @Override
    protected BaseIntentParams createIntentParams(Intent intent) {
        return parseIntent(intent);
    }

}
