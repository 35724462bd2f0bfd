/*
 * Two-row chooser shown when more than one verification method exists. firstType decides which
 * label sits in the first row and which ForgetPwdActivity method each row starts, so the second
 * row always gets the other option. Pressing back reports a user abort through the activity's
 * handleResult. The casts require the host to be ForgetPwdActivity.
 */
package com.netease.epay.sdk.psw.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.psw.R;

public class VerifyChoiceFragment extends FullSdkFragment implements View.OnClickListener {

    private View firstOption;
    private View secondOption;
    // 1 = SMS / card verification listed first, 2 = face verification listed first
    private int firstType = 1;

    /**
     * firstType travels in the arguments Bundle, which Android keeps when the fragment is
     * recreated.
     */
    public static VerifyChoiceFragment newInstance(int firstType) {
        VerifyChoiceFragment instance = new VerifyChoiceFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("firstType", firstType);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1, SMS or card first, when the argument is absent.
        firstType = getArguments().getInt("firstType", 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_choose_verification, null);
        firstOption = view.findViewById(R.id.rlFirst);
        secondOption = view.findViewById(R.id.rlSecond);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        TextView firstOptionTv = (TextView) view.findViewById(R.id.tvFirstTitle);
        TextView secondOptionTv = (TextView) view.findViewById(R.id.tvSecondTitle);
        // Example: with firstType 2, the first row reads face and the second reads SMS or card.
        firstOptionTv.setText(firstType == 1 ? R.string.epaysdk_psw_verify_sms_card : R.string.epaysdk_psw_swipe_face);
        secondOptionTv.setText(firstType == 2 ? R.string.epaysdk_psw_verify_sms_card : R.string.epaysdk_psw_swipe_face);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each row maps to the same method its label names. With firstType 1, the first row starts
        // SMS and the second starts face.
        if (firstOption.equals(v)) {
            if (firstType == 1)
                ((ForgetPwdActivity) getActivity()).showSmsVerify();
            else
                ((ForgetPwdActivity) getActivity()).showFaceVerify();
        } else {
            if (firstType == 2)
                ((ForgetPwdActivity) getActivity()).showSmsVerify();
            else
                ((ForgetPwdActivity) getActivity()).showFaceVerify();
        }
    }

    @Override
    protected void back(View v) {
        super.back(v);
        // Runs after the base back handling, so the flow ends with USER_ABORT sent to the reset
        // controller.
        ControllerResult result = new ControllerResult(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
        ((ForgetPwdActivity) getActivity()).handleResult(result);
    }
}
