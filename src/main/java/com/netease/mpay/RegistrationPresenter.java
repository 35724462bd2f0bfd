package com.netease.mpay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.netease.mpay.e.RegisterTask;

/**
 * The registration page (RegistrationActivity) of the account screen and the shared-account
 * chooser: it checks the account and password as the account screen does, registers them and
 * answers the login of the new account; back cancels.
 */
public class RegistrationPresenter extends BaseLoginPresenter {
    public RegistrationPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__login_register);
        final EditText account = (EditText) activity.findViewById(R.id.netease_mpay__login_account);
        final EditText password = (EditText) activity.findViewById(R.id.netease_mpay__login_password);
        activity.findViewById(R.id.netease_mpay__login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = account.getText().toString().trim();
                if (checkAccountInput(username, password.getText().toString())) {
                    new RegisterTask(activity, params.getGameId(), params.getUid(), username,
                            password.getText().toString(), loginAnswer()).execute();
                }
            }
        });
    }
}
