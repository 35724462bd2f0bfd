/*
 * Transparent activity that asks the server, through valid_outer_url.htm, whether the url it was
 * started with is allowed. It then runs the returned redirect url either as a hybrid command or in
 * a web view. Every outcome, whether a failed check, a command result or the web view's result,
 * goes through deal. deal finishes this activity and hands the event to the registered h5router
 * controller.
 */
package com.netease.epay.sdk.router;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5router.R;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.router.biz.UrlBizManager;

import org.json.JSONObject;

public class H5TransferActivity extends SdkActivity {

    private static final int LAUNCH_H5_REQUEST_CODE = 1000;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        String url = getIntent().getStringExtra("url");
        verify(url);
    }

    private void verify(String url) {
        JSONObject body = new JsonBuilder().build();
        LogicUtil.jsonPut(body, "requestUrl", url);
        HttpClient.startRequest("valid_outer_url.htm", body, false, null, new NetCallback<UrlValidateResult>() {
            @Override
            public void success(FragmentActivity activity, UrlValidateResult urlValidateResult) {
                // A null result, a result not marked legal and one without a redirect url all
                // count as bad server data.
                if (urlValidateResult == null || !urlValidateResult.legal || TextUtils.isEmpty(urlValidateResult.redirectUrl)) {
                    deal(new BaseEvent(ErrorCode.FAIL_SERVER_DATA_CODE, ErrorCode.FAIL_SERVER_DATA_DESC));
                } else {
                    handleUrl(urlValidateResult.redirectUrl);
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                deal(new BaseEvent(response.retcode, response.retdesc));
            }
        });
    }

    private void handleUrl(String redirectUrl) {
        // The callback is registered before the command runs, so the command's result can reach
        // deal.
        OuterHybrid.getInstance().addCommonCallBack(new OuterHybrid.OuterCommonCallBack() {
            @Override
            public void onResult(String cmdName, EpayEvent event) {
                // A null event maps to the SDK error code and description. Otherwise success gives
                // the success code and failure gives the event's numeric code as a string, with
                // the event's description as the message.
                deal(new BaseEvent(event != null ? event.isSucc ? ErrorCode.SUCCESS_CODE : String.valueOf(event.code) : ErrorCode.FAIL_SDK_ERROR_CODE, event != null ? event.desp : ErrorCode.FAIL_SDK_ERROR_DESC));
            }
        });
        // handleBiz returns false when the url names no valid command; the page is then opened in
        // a web view, and its result comes back in onActivityResult.
        boolean ret = UrlBizManager.getInst().handleBiz(H5TransferActivity.this, redirectUrl);
        if (!ret) {
            WebViewActivity.launch(this, redirectUrl, LAUNCH_H5_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_H5_REQUEST_CODE) {
            // RESULT_OK maps to the success code; any other result code, for example
            // RESULT_CANCELED (0), is reported as the string "0" with no message.
            deal(new BaseEvent(resultCode == RESULT_OK ? ErrorCode.SUCCESS_CODE : String.valueOf(resultCode), null));
        }
    }

    private void deal(BaseEvent event) {
        // The activity is finished first; if no h5router controller is registered, the event is
        // dropped.
        finish();
        H5RouterController controller = (H5RouterController) ControllerRouter.getController("h5router");
        if (controller != null) {
            controller.deal(event);
        }
    }
}
