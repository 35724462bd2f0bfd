/*
 * Turns three limit-related error codes in a payment response into a two-button dialog and returns
 * whether it showed one. A false result leaves the response to the caller's own handling. For
 * "017109" the buttons offer a new pay method or a face-verification limit raise that relaunches
 * PayingActivity. For "017110" and "017111" they offer ending the payment with the error or
 * choosing a new pay method. Changing the method reuses the current PayingActivity through
 * PayMethodSelector, or finishes any other activity and relaunches PayingActivity after
 * resetCoreBizType.
 */
package com.netease.epay.sdk.pay.flow;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayMethodSelector;
import com.netease.epay.sdk.pay.ui.PayingActivity;

public class LimitErrorHandler {

    /**
     * Restored into PayController.pendingPayTag after the limit-raise flow. It stays null with the
     * no-argument constructor, and then that tag is left untouched.
     */
    private String pendingTag;

    public LimitErrorHandler(){
    }

    public LimitErrorHandler(String tag){
        pendingTag          = tag;
    }

    public boolean handleLimitError(final NewBaseResponse response, final FragmentActivity activity) {
        // A null response or activity, or any other retcode, returns false and shows nothing.
        if(response == null || activity == null){
            return false;
        }
        TwoButtonMessageFragment.ITwoBtnFragCallback callback = null;
        if ("017109".equals(response.retcode)) {
            //金额超限
            callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public void leftClick() {
                    // Inside PayingActivity the selector opens in place. Elsewhere the current
                    // screen closes and a new PayingActivity starts, with an add-card-pay business
                    // switched to BIZ_Epay first.
                    if (activity instanceof PayingActivity) {
                        PayMethodSelector.show(activity);
                    } else {
                        resetCoreBizType();
                        activity.finish();
                        PayingActivity.launch(activity);
                    }
                }

                @Override
                public String getLeft() {
                    return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public void rightClick() {
                    // Runs the "face" controller with scene "promote_limit". dealResult acts the
                    // same for every result: it restores the pending tag and relaunches
                    // PayingActivity.
                    ControllerRouter.route("face", activity, ControllerJsonBuilder.getFaceJson("promote_limit", null), new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            PayController controller = (PayController) ControllerRouter.getController("pay");
                            // A null or empty tag leaves pendingPayTag as it was.
                            if (controller != null && !TextUtils.isEmpty(pendingTag)) {
                                controller.pendingPayTag = pendingTag;
                            }
                            resetCoreBizType();
                            activity.finish();
                            PayingActivity.launch(activity);
                        }
                    });
                }

                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_up_limit);
                }
            };
        } else if ("017110".equals(response.retcode)) {
            // The left button ends the payment with this error and the right one changes the pay
            // method. Only the right label is supplied here.
            callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public void leftClick() {
                    // The error goes to the pay controller as a BaseEvent when one exists,
                    // otherwise straight to ExitUtil.failCallback with the same code and
                    // description.
                    activity.finish();
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if(controller != null){
                        controller.deal(new BaseEvent(response.retcode, response.retdesc, activity));
                    } else{
                        ExitUtil.failCallback(response.retcode, response.retdesc);
                    }
                }

                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public void rightClick() {
                    if (activity instanceof PayingActivity) {
                        PayMethodSelector.show(activity);
                    } else {
                        resetCoreBizType();
                        activity.finish();
                        PayingActivity.launch(activity);
                    }
                }
            };
        } else if ("017111".equals(response.retcode)) {
            // Mirrors the "017110" callback line for line.
            callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public void leftClick() {
                    activity.finish();
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if(controller != null){
                        controller.deal(new BaseEvent(response.retcode, response.retdesc, activity));
                    } else{
                        ExitUtil.failCallback(response.retcode, response.retdesc);
                    }
                }

                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public void rightClick() {
                    if (activity instanceof PayingActivity) {
                        PayMethodSelector.show(activity);
                    } else {
                        resetCoreBizType();
                        activity.finish();
                        PayingActivity.launch(activity);
                    }
                }

            };
        }
        if(callback != null){
            // In every case the dialog message is the response's retdesc.
            LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(callback), activity);
            return true;
        }
        return false;
    }

    private void resetCoreBizType(){
        // Only ADD_CARD_PAY is rewritten; any other business type is kept.
        if (CoreData.biz.type() == BizType.ADD_CARD_PAY) {
            CoreData.biz = BizType.BIZ_Epay;
        }
    }
}
