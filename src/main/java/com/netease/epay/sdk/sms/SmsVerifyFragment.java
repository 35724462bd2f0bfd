/*
 * Shows the SMS code entry, sends a code through a sender picked by quickPayId, and submits the
 * typed code for checking. Leaving it, by the back listener or by cancelling the dialog, reports a
 * user abort. The arguments from newInstance choose the sender and the tip text.
 */
package com.netease.epay.sdk.sms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

/**
 * The SMS code entry, a page (isFullPage) or a dialog: sends the code through its sender when shown
 * and checks the entered code through validateSecurity.
 */
public class SmsVerifyFragment extends SecurityValidateFragment implements View.OnClickListener {

    /**
     * Leaving the entry; called with a null view by VerifySmsActivity's back key.
     */
    public View.OnClickListener backListener = new View.OnClickListener() {
        // Reports USER_ABORT to the "verifySms" controller if one is registered, or else directly
        // through ExitUtil.failCallback; v is never read, so a null view works.
        @Override
        public void onClick(View v) {
            VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
            if (controller != null) {
                controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
            } else {
                ExitUtil.failCallback(ErrorCode.CUSTOM_CODE.USER_ABORT.code, ErrorCode.CUSTOM_CODE.USER_ABORT.msg);
            }
        }
    };
    /**
     * Set in onCreate, before any view or click exists, so onClick always has a sender.
     */
    private SmsSenderBase sender;
    private EditText etCode;

    /**
     * All values travel in the arguments Bundle, so they survive re-creation of the fragment.
     */
    public static SmsVerifyFragment newInstance(boolean isFullPage, String mobile, String uuid, String tips, boolean isVoice, String quickPayId) {
        SmsVerifyFragment fragment = new SmsVerifyFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFullPage", isFullPage);
        args.putString("mobile", mobile);
        args.putString("uuid", uuid);
        args.putString("tips", tips);
        args.putBoolean("isVoice", isVoice);
        args.putString("quickPayId", quickPayId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing quickPayId picks the plain sender; any other value picks
        // QuickPayRiskSmsSender.
        sender = TextUtils.isEmpty(getArguments().getString("quickPayId")) ? new SmsSenderBase(this) : new QuickPayRiskSmsSender(this);
        // Sends only on first creation; after re-creation savedInstanceState is non-null, so no
        // extra SMS goes out unless the user asks for one.
        if (savedInstanceState == null) {
            sender.sendSms();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_sms_verify, container, false);
        // A given tip wins; with no tip, the text names the mobile number the code was sent to.
        String tips = getArguments().getString("tips");
        ((TextView) view.findViewById(R.id.tvSmsTips)).setText(tips != null ? tips
                : getString(R.string.epaysdk_sms_sent_to, getArguments().getString("mobile")));
        etCode = (EditText) view.findViewById(R.id.etSmsCode);
        view.findViewById(R.id.btnSendSms).setOnClickListener(this);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than the resend button is treated as the confirm button, the only other
        // view given this listener.
        if (v.getId() == R.id.btnSendSms) {
            sender.sendSms();
        } else {
            // The sender builds the verify params, so each sender kind decides how the typed code
            // is wrapped.
            validateSecurity(sender.buildVerifyParams(etCode.getText().toString()));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog counts as leaving, so the flow hears of the abort just as on back.
        super.onCancel(dialog);
        backListener.onClick(null);
    }
}
