/*
 * Shows the amount to pay and the chosen pay method, lets the user open the method selector, and
 * sends the screen's exit code to the registered "pay" controller. The texts come from
 * PayTableShowConfigHelper, and showPayTable can be rerun to recompute the config and rewrite both
 * texts.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base_pay.PayTableShowConfigHelper;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

/**
 * The pay screen: the amount to pay and the pay method (PayTableShowConfigHelper), which the user
 * may change. Leaving it ends the "pay" flow with the user-abort code.
 */
public class PayingActivity extends SdkActivity {

    public static void launch(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, PayingActivity.class));
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_paying);
        findViewById(R.id.btn_change_paymethod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayMethodSelector.show(PayingActivity.this);
            }
        });
        // The texts are filled only after setContentView, since findViewById finds nothing before
        // the layout is set.
        showPayTable();
    }

    public void showPayTable() {
        PayTableShowConfigHelper.Params params = new PayTableShowConfigHelper.Params();
        params.activity = this;
        // calculate fills params.config, which the two lines below read; the amount is shown with
        // a yuan sign in front.
        PayTableShowConfigHelper.calculate(params);
        ((TextView) findViewById(R.id.tv_real_pay)).setText("¥" + params.config.realPayAmount);
        ((TextView) findViewById(R.id.tv_pay_method)).setText(params.config.bankCardDesc);
    }

    @Override
    public void exitNotify(ErrorCode.CUSTOM_CODE code) {
        // With no "pay" controller registered, the code and message go straight to
        // ExitUtil.failCallback, so the caller still hears of the exit.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.deal(new BaseEvent(code, this));
        } else {
            ExitUtil.failCallback(code.code, code.msg);
        }
    }
}
