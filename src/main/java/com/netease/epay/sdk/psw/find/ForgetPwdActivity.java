/*
 * Runs forgotten-password recovery. On creation it asks the server which verification methods the
 * user has. It then shows a choice screen, goes straight to one verification route, or falls back
 * to card verification. Each route answers through a callback. Success moves on to the
 * set-password route, and SMS success first chains into card verification. Final outcomes, request
 * failures and exits all pass through handleResult to the "resetPwd" controller. The
 * hasMultipleSteps flag is set once the methods arrive and is read by both the tracking and the
 * failure handling.
 */
package com.netease.epay.sdk.psw.find;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.psw.ResetPwdController;
import com.netease.epay.sdk.psw.request.PwdVerifyMethodRequest;
import com.netease.epay.sdk.psw.model.PwdVerifyMethod;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwdActivity extends FragmentLayoutActivity {

    /**
     * True when the server lists more than one method. In that case choice events are tracked, and
     * a failed verification is not reported, so the choice screen stays in place for another try.
     */
    private boolean hasMultipleSteps;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // Screen content is decided only after this request answers. A failed request is first
        // reported to the reset controller, then the default failure handling runs.
        Train.get(new PwdVerifyMethodRequest(PwdVerifyMethod.class)).of(this).exe(new IReceiver<PwdVerifyMethod>() {
            @Override
            protected void success(PwdVerifyMethod pwdVerifyMethod) {
                onMethodReceived(pwdVerifyMethod);
            }

            protected void onMethodReceived(PwdVerifyMethod pwdVerifyMethod) {
                onVerifyMethod(pwdVerifyMethod);
            }

            @Override
            protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                handleResult(new ControllerResult(response.retcode, response.retdesc));
                return super.fall(response, otherCase);
            }
        });
    }

    /**
     * Only the first entry of resultList decides the order; the list size decides whether to offer
     * a choice. Example: ["FACE_DETECT", x] gives code 2 and the choice screen, ["FACE_DETECT"]
     * goes straight to face, and [x] goes to SMS. A null response or a null or empty list falls
     * back to card verification without SMS.
     */
    private void onVerifyMethod(PwdVerifyMethod pwdVerifyMethod) {
        boolean hasMethod = false;
        boolean isFaceDetectFirst = false;
        if (pwdVerifyMethod != null) {
            Map<String, String> data = new HashMap<>();
            // userState is tracked as its string form under "isNewUser", whether or not any method
            // follows.
            data.put("isNewUser", String.valueOf(pwdVerifyMethod.userState));
            trackEvent("getAccountState", "getAccountState", data);
            if (pwdVerifyMethod.resultList != null && !pwdVerifyMethod.resultList.isEmpty()) {
                if ("FACE_DETECT".equals(pwdVerifyMethod.resultList.get(0))) {
                    hasMethod = true;
                    isFaceDetectFirst = true;
                } else {
                    hasMethod = true;
                }
            }
        }
        if (hasMethod) {
            // 1 = SMS / card verification first, 2 = face verification first
            int firstVerifyWayCode = isFaceDetectFirst ? 2 : 1;
            // pwdVerifyMethod is non-null here, because hasMethod is only set inside the non-null
            // branch.
            hasMultipleSteps = pwdVerifyMethod.resultList.size() > 1;
            if (hasMultipleSteps) {
                setContentFragment(VerifyChoiceFragment.newInstance(firstVerifyWayCode));
                trackEvent("enter", "idenVerify", null);
            } else {
                if (isFaceDetectFirst)
                    showFaceVerify();
                else
                    showSmsVerify();
            }
        } else
            showCardVerify(false);
    }

    @Override
    public void interceptExit() {
        realExit();
    }

    @Override
    public void exitNotify(ErrorCode.CUSTOM_CODE code) {
        // Exit codes are wrapped in an event and take the same result path as route outcomes.
        handleResult(new ControllerResult(new BaseEvent(code, this)));
    }

    @Override
    public Fragment getFirstFragment() {
        // No fragment is given at creation; content comes later from onVerifyMethod.
        return null;
    }

    /**
     * Protected so the choice fragment can call it. Face success skips card verification and goes
     * straight to setting the password.
     */
    protected void showFaceVerify() {
        if (hasMultipleSteps) {
            Map<String, String> data = new HashMap<>();
            data.put("state", "2");
            trackEvent("chooseVerifyWay", "idenVerify", data);
        }
        ControllerRouter.route("face", this,
                ControllerJsonBuilder.getFaceJson("verify_noAudit", null), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        if (controllerResult.isSuccess)
                            showSetPwd();
                        else if (!hasMultipleSteps)
                            handleResult(controllerResult);
                    }
                });
    }

    /**
     * SMS success does not finish verification; it continues into card verification flagged as
     * SMS-verified.
     */
    protected void showSmsVerify() {
        if (hasMultipleSteps) {
            Map<String, String> data = new HashMap<>();
            data.put("state", "1");
            trackEvent("chooseVerifyWay", "idenVerify", data);
        }
        JSONObject json = ControllerJsonBuilder.getSMSJson(null, null, false);
        LogicUtil.jsonPut(json, "isFullPage", true);
        ControllerRouter.route("verifySms", this,
                json, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        if (controllerResult.isSuccess)
                            showCardVerify(true);
                        else if (!hasMultipleSteps)
                            handleResult(controllerResult);
                    }
                });
    }

    /**
     * isSmsVerified is true when reached after SMS and false on the no-method fallback. That
     * fallback also shares the failure rule tied to hasMultipleSteps.
     */
    private void showCardVerify(boolean isSmsVerified) {
        JSONObject jsonObject = ControllerJsonBuilder.getCardJson(false, 7, null);
        LogicUtil.jsonPut(jsonObject, "isSmsVerified", isSmsVerified);
        ControllerRouter.route("card", this,
                jsonObject, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        if (controllerResult.isSuccess)
                            showSetPwd();
                        else if (!hasMultipleSteps)
                            handleResult(controllerResult);
                    }
                });
    }

    /**
     * This is the last step, so every result, success or not, is forwarded.
     */
    private void showSetPwd() {
        ControllerRouter.route("setPwd", this,
                ControllerJsonBuilder.getSetPwdJson(false, true), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        handleResult(controllerResult);
                    }
                });
    }

    /**
     * A null result is ignored. If no controller is registered under "resetPwd", the result is
     * dropped.
     */
    protected void handleResult(ControllerResult result) {
        if (result != null) {
            ResetPwdController controller = (ResetPwdController) ControllerRouter.getController("resetPwd");
            if (controller != null) {
                controller.deal(new BaseEvent(result.code, result.msg, this));
            }
        }
    }

    private void trackEvent(String eventId, String pageId, Map<String, String> data) {
        // Replaces a null map so DATrackUtil always gets one. Every event is tagged with the same
        // "epayAppForgetPassword" category.
        if (data == null)
            data = new HashMap<>();
        DATrackUtil.trackEvent(eventId, "epayAppForgetPassword", pageId, data);
    }
}
