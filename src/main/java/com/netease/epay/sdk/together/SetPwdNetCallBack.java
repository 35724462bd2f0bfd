/*
 * Handles the server reply to a short-password setting request. On success it records a data
 * point, sets the global BaseData.hasShortPwd flag and reports success through goNextStep. On
 * failure it records a fail data point. For retcodes "062026" and "062027" it shows a message
 * dialog whose button routes to the "setPwd" controller and passes that controller's outcome on.
 * Any other retcode reports failure at once. Subclasses decide what happens next by implementing
 * goNextStep.
 */
package com.netease.epay.sdk.together;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.transport.R;

import org.json.JSONObject;

public abstract class SetPwdNetCallBack extends NetCallback<Object> {

    private static final String CATEGORY_SET_SHORT = "setShortPassword";
    private static final String GET_SET_PWD_RESULT = "getSetShortPasswordResult";
    private static final String EVENT_ID_SET_AGAIN_CLICK = "setAgainClick";
    private static final String LABEL_PAY_PASS_VERIFY_FAIL_POP = "payPassVerifyFailPop";
    private static final String STATE_BIRTH = "1";
    private static final String STATE_PHONE = "2";

    /**
     * Host used by parseFailureBySelf for the reset label string, the dialog and the routing; the
     * activity passed into success is not used by this class.
     */
    FragmentActivity activity;

    public SetPwdNetCallBack(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(FragmentActivity activity, Object o) {
        DataCollect.append(new SdkDataPointWrapper()
                .category(CATEGORY_SET_SHORT)
                .label(GET_SET_PWD_RESULT)
                .eventId(GET_SET_PWD_RESULT)
                .appendAttrs("result", "success")
                .appendAttrs("state", STATE_BIRTH)
                .appendAttrs("bizType", "0")
                .build()
        );
        // Set before goNextStep so the next step already sees the user as having a short password.
        BaseData.hasShortPwd = true;
        goNextStep(true);
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        DataCollect.append(new SdkDataPointWrapper().category(CATEGORY_SET_SHORT).label(GET_SET_PWD_RESULT).eventId(GET_SET_PWD_RESULT)
                .appendAttrs("result", "fail").appendAttrs("resultdesc", response.toString())
                .appendAttrs("state", STATE_BIRTH).appendAttrs("bizType", "0")
                .build());

        // Maps the retcode to the state attribute of the click data point: "062026" gives
        // STATE_BIRTH, "062027" gives STATE_PHONE, and anything else gives null, which skips the
        // dialog.
        final String state = "062026".equals(response.retcode) ? STATE_BIRTH : ("062027".equals(response.retcode) ? STATE_PHONE : null);
        if (state != null) {
            OnlyMessageFragment onlyMessageFragment = OnlyMessageFragment.newInstance(response.retcode, response.retdesc, activity.getString(R.string.epaysdk_reset), new OnlyMessageFragment.IOnlyMessageCallback() {
                @Override
                public void callback(String code, String msg) {
                    DataCollect.append(new SdkDataPointWrapper().category(CATEGORY_SET_SHORT)
                            .label(LABEL_PAY_PASS_VERIFY_FAIL_POP).eventId(EVENT_ID_SET_AGAIN_CLICK)
                            .appendAttrs("state", state).build());
                    JSONObject jsonObject = new JSONObject();
                    LogicUtil.jsonPut(jsonObject, "isNeedPsw", false);
                    LogicUtil.jsonPut(jsonObject, "isForgetPwd", false);
                    ControllerRouter.route("setPwd", activity, jsonObject, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult controllerResult) {
                            // A null controller result counts as failure, so goNextStep always
                            // receives a definite boolean.
                            boolean isSuccess = controllerResult != null ? controllerResult.isSuccess : false;
                            goNextStep(isSuccess);
                        }
                    });
                }
            });
            LogicUtil.showFragmentInActivity(onlyMessageFragment, activity);
        } else {
            // Unrecognised retcodes end the flow with failure and show no dialog.
            goNextStep(false);
        }
        // Returns true on both branches, reporting the failure as handled by this callback.
        return true;
    }

    /**
     * Called with true after a direct success, with the setPwd controller's result after the
     * dialog, and with false for other failures.
     */
    protected abstract void goNextStep(boolean isSuccess);
}
