/*
 * Base fragment that posts extra parameters to security_validate.htm, with onValidateSuccess and
 * onValidateFailed as hooks for subclasses. On success it runs the hook, dismisses itself and
 * reports success to the verifySms controller. The event passes the activity so the controller
 * finishes it.
 */
package com.netease.epay.sdk.sms;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Iterator;

import org.json.JSONObject;

public class SecurityValidateFragment extends SdkFragment {

    private NetCallback validateCallback = new NetCallback<Object>() {
        @Override
        public void success(FragmentActivity activity, Object bean) {
            onValidateSuccess();
            dismissAllowingStateLoss();
            VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
            if (controller != null) {
                controller.deal(new BaseEvent(ErrorCode.SUCCESS_CODE, null, getActivity()));
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            onValidateFailed(response);
            return false;
        }
    };

    protected void onValidateSuccess() {

    }

    protected void onValidateFailed(NewBaseResponse response) {
    }

    public void validateSecurity(JSONObject params) {
        JSONObject body = new JsonBuilder().addBizType().build();
        // Each top-level key of params is copied into the body built with the biz type; null
        // params send only that body.
        if (params != null) {
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                LogicUtil.jsonPut(body, next, params.opt(next));
            }
        }
        HttpClient.startRequest("security_validate.htm", body, false, getActivity(), validateCallback);

    }

}
