/*
 * Screen shown from VerifySmsActivity when the account has no secure phone number and the
 * isCbgCombinePay flag is set. It offers to add a card or to cancel. Adding a card routes to the
 * card controller with the uuid this screen was started with. That result, like a cancel or a back
 * press, goes to the verifySms controller when one is registered; otherwise it is reported through
 * SdkExitKeeper as a failure.
 */
package com.netease.epay.sdk.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

public class NoSmsCbgActivity extends SdkActivity {

    /**
     * Passed on to the card controller; it stays null if the intent carried no uuid.
     */
    private String uuid;

    /**
     * VerifySmsActivity calls this and finishes itself right after.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, NoSmsCbgActivity.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_frag_no_sms_cbg);
        if (getIntent() != null) {
            uuid = getIntent().getStringExtra("uuid");
        }
        findViewById(R.id.btnNext).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel_card).setOnClickListener(clickListener);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void back(View view) {
        super.back(view);
        // The abort event carries no activity here, unlike the button handlers, so the controller
        // does not finish this activity itself.
        VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT.code, ErrorCode.CUSTOM_CODE.USER_ABORT.msg));
        } else {
            SdkExitKeeper.callExitFailed(ErrorCode.CUSTOM_CODE.USER_ABORT.code, ErrorCode.CUSTOM_CODE.USER_ABORT.msg);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Looked up on each click; the card callback captures this value, not a later one.
            final VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");

            if (v.getId() == R.id.btnNext) {
                ControllerRouter.route("card", NoSmsCbgActivity.this, ControllerJsonBuilder.getAddCardCtrlJson(false, uuid, null), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        if (controller != null) {
                            // The card result's code and message are passed on unchanged, and the
                            // event carries this activity so the controller finishes it.
                            controller.deal(new BaseEvent(result.code, result.msg, NoSmsCbgActivity.this));
                        } else {
                            SdkExitKeeper.callExitFailed(result.code, result.msg);
                        }

                    }
                });
            } else if (v.getId() == R.id.tv_cancel_card) {
                if (controller != null) {
                    // Cancelling reports a user abort and lets the controller finish this screen.
                    controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT.code, ErrorCode.CUSTOM_CODE.USER_ABORT.msg, NoSmsCbgActivity.this));
                } else {
                    SdkExitKeeper.callExitFailed(ErrorCode.CUSTOM_CODE.USER_ABORT.code, ErrorCode.CUSTOM_CODE.USER_ABORT.msg);
                }
            }
        }
    };
}
