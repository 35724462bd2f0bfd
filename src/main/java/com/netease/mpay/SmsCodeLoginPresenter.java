/*
 * Runs the SMS code step of the mobile logins. It shows the number and, for related logins, the
 * related account texts. It takes the ticket for the code either from the response the params
 * carry or from a fresh MobileLoginRequest. Submit sends the number, the typed code and that
 * ticket to MobileLoginTask, whose outcome goes to loginAnswer().
 */
package com.netease.mpay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.e.MobileLoginTask;
import com.netease.mpay.intent.MobileLoginParams;
import com.netease.mpay.intent.MobileRelatedLoginIntent;
import com.netease.mpay.server.response.MobileCheckResponse;
import com.netease.mpay.server.response.MobileLoginResponse;
import com.netease.mpay.server.response.MobileSmsResponse;
import com.netease.mpay.task.MobileLoginRequest;
import com.netease.mpay.task.callback.ResponseCallback;

/**
 * The SMS code page of the mobile logins (MobileLoginActivity, Mobile2LoginActivity,
 * MobileRelatedLoginActivity): it shows the number, takes the code and logs in with it and the
 * ticket of the request that sent the code; back cancels.
 */
public class SmsCodeLoginPresenter extends BaseLoginPresenter {
    /**
     * The ticket sent with the code. It may stay null while a MobileLoginRequest is still running
     * or after it failed, and a submit in that window sends null.
     */
    private String token;

    public SmsCodeLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the params are MobileLoginParams, because the cast throws otherwise.
        final MobileLoginParams loginParams = (MobileLoginParams) params;
        activity.setContentView(R.layout.netease_mpay__login_sms_code);
        ((TextView) activity.findViewById(R.id.netease_mpay__login_sms_mobile))
                .setText(activity.getString(R.string.netease_mpay__login_sms_code_sent, loginParams.mobile));
        // The related-login texts are filled in only for MobileRelatedLoginIntent params.
        if (params instanceof MobileRelatedLoginIntent) {
            MobileRelatedLoginIntent related = (MobileRelatedLoginIntent) params;
            ((TextView) activity.findViewById(R.id.netease_mpay__login_related_title)).setText(related.relatedTitle);
            ((TextView) activity.findViewById(R.id.netease_mpay__login_related_user)).setText(related.relatedUser);
            ((TextView) activity.findViewById(R.id.netease_mpay__login_related_message)).setText(related.relatedMessage);
        }
        if (loginParams.response instanceof MobileCheckResponse) {
            // The account screen only checked the number: the code is asked for here.
            new MobileLoginRequest(activity, loginParams.getGameId(), loginParams.getConfig(), loginParams.mobile, false,
                    new ResponseCallback<MobileLoginResponse>() {
                        @Override
                        public void onSuccess(MobileLoginResponse model) {
                            // The ticket arrives asynchronously and replaces the null token.
                            token = model.token;
                        }

                        @Override
                        public void onError(ErrorKind kind, String error) {
                            // A failed request leaves the token null and passes the error to
                            // handleError with no third argument.
                            handleError(kind, error, null);
                        }
                    }).execute();
        } else if (loginParams.response instanceof MobileLoginResponse) {
            token = ((MobileLoginResponse) loginParams.response).token;
        } else {
            // Every response that is neither a check nor a login response is cast to
            // MobileSmsResponse.
            token = ((MobileSmsResponse) loginParams.response).token;
        }
        final EditText code = (EditText) activity.findViewById(R.id.netease_mpay__login_sms_code);
        activity.findViewById(R.id.netease_mpay__login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads token at click time, so a ticket set later by the request is used. The
                // code is trimmed, and the fourth argument is null.
                new MobileLoginTask(activity, loginParams.getGameId(), loginParams.getUid(), null, loginParams.mobile,
                        code.getText().toString().trim(), token, loginAnswer()).execute();
            }
        });
    }
}
