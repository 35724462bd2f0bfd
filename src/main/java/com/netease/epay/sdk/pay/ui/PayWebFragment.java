package com.netease.epay.sdk.pay.ui;

import android.view.View;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

/**
 * A web page of a pay flow: leaving it ends that flow's controller with the user-abort code.
 */
public class PayWebFragment extends WebViewFragment {

    /**
     * The name the page's controller is routed under; null for none.
     */
    public String getControllerName() {
        return null;
    }

    @Override
    protected void back(View view) {
        BaseController controller = getControllerName() == null ? null
                : (BaseController) ControllerRouter.getController(getControllerName());
        if (controller == null || (webView != null && webView.canGoBack())) {
            super.back(view);
        } else {
            controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
        }
    }
}
