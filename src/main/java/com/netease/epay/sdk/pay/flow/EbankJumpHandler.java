/*
 * Opens a bank's own app for an e-bank payment when a schema URL was fetched for it, and otherwise
 * falls back to the H5 online-bank controller. startEbankJump branches on the pull state that
 * EbankSchemaPuller writes on the shared Ebank object. A finished pull opens the app or the H5
 * page. A pull still in flight registers a local broadcast receiver and shows loading until
 * onSchemaQueried runs. After the app opens, a delayed check either queries the online bank or
 * sets a flag so queryMainOrderResult, called by the host later, queries the main order.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.query.QueryOrderTicket;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class EbankJumpHandler {
    Fragment fragment;
    HomeData.EbankInfo.Ebank ebank;

    public EbankJumpHandler(Fragment fragment, HomeData.EbankInfo.Ebank ebank) {
        this.fragment = fragment;
        this.ebank = ebank;
    }

    public void startEbankJump(Context context){
        // schema拉取已结束
        if(ebank.getSchemaPullState() == 4){
            if(TextUtils.isEmpty(ebank.schemaJumpUrl)){
                // 没有schema，直接走h5网银流程
                queryOnlineBank();
            } else{
                if(jumpPending){
                    // 已经启动过等待用户完成的话，不必反复启动
                    return;
                }
                AppUtils.openOuterApp(fragment.getActivity(), ebank.schemaJumpUrl);
                scheduleReturnCheck();
            }
        } else if(ebank.getSchemaPullState() == 3){
            // schema尚未异步拉取完成
            registerSchemaReceiver(context);
            // Loading stays up until onSchemaQueried dismisses it. The receiver is registered at
            // most once per handler.
            LoadingHandler.getInstance().showLoading(fragment.getActivity());
        } else {
            queryOnlineBank();
        }
    }

    /**
     * This method opens ebank.schemaJumpUrl rather than the broadcast value. The puller sets
     * that field before it broadcasts.
     */
    public void onSchemaQueried(String schema) {
        FragmentActivity activity = fragment.getActivity();
        // With the fragment detached, the broadcast is dropped and nothing opens. The receiver
        // stays registered either way until unregisterSchemaReceiver is called.
        if(activity != null){
            LoadingHandler.getInstance().dismissRightNow(fragment.getActivity());
            if(TextUtils.isEmpty(schema)){
                queryOnlineBank();
            } else {
                AppUtils.openOuterApp(activity, ebank.schemaJumpUrl);
                scheduleReturnCheck();
            }
        }
    }

    private void queryOnlineBank(){
        ControllerRouter.route("h5onlinebank",fragment.getActivity(), ControllerJsonBuilder.getH5OnLineBankJson(ebank.ebankUrl, ebank.bankId), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Only a successful H5 result is forwarded to the pay controller, as a BaseEvent
                // with the same code and message; failures stop here.
                if (result.isSuccess) {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.deal(new BaseEvent(result.code,result.msg));
                    }
                }
            }
        });
    }

    /**
     * True from posting the return check until it runs, so repeat taps in startEbankJump return
     * early instead of opening the app again.
     */
    private boolean jumpPending = false;

    private void scheduleReturnCheck(){
        UIDispatcher.runOnUiThread(fragment.getActivity(), new Runnable() {
            @Override
            public void run() {
                jumpPending = false;
                // A detached fragment gets no query. A resumed one goes back to the H5 online-bank
                // flow. A fragment that isn't resumed leaves the work to queryMainOrderResult.
                if(!fragment.isDetached()){
                    if (fragment.isResumed()) {
                        queryOnlineBank();
                    } else {
                        needQueryOnResume = true;
                    }
                }
            }
        }, 1500);
        jumpPending = true;
    }

    /**
     * Set by the return check when the fragment is not resumed; read and cleared by
     * queryMainOrderResult.
     */
    private boolean needQueryOnResume = false;

    private void registerSchemaReceiver(Context context){
        // Registers on the application context's LocalBroadcastManager, where EbankSchemaPuller
        // also sends.
        if(context != null && schemaReceiver == null){
            schemaReceiver = new SchemaQueryReceiver(this);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(schemaReceiver,
                    new IntentFilter("com.netease.epaysdk.EBANK_SCHEMA_QUERY"));
        }
    }

    BroadcastReceiver schemaReceiver;

    /**
     * context must be non-null whenever a receiver is registered, since its application context is
     * taken.
     */
    public void unregisterSchemaReceiver(Context context) {
        if(schemaReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(schemaReceiver);
            schemaReceiver = null;
        }
    }

    public void queryMainOrderResult(final FragmentActivity activity) {
        // Without the flag this does nothing, so calling it on each resume queries at most once
        // per app jump.
        if (needQueryOnResume) {
            // Queries PayData.mainOrderId, which SubOrderSubmitter records before it swaps a
            // sub-order id into the bus.
            Train.get(new QueryOrderTicket(PayData.mainOrderId)).of(activity).exe(new IReceiver() {
                @Override
                protected void success(Object result) {
                    QueryOrderInfo orderInfo = (QueryOrderInfo)result;
                    handleOrderInfo(orderInfo);
                }

                protected void handleOrderInfo(QueryOrderInfo orderInfo){
                    // Only a paid order acts on the result. The pay controller gets a success
                    // event, or, with no controller, the activity finishes and
                    // ExitUtil.failCallback gets the success code. The toast shows in both cases.
                    if (orderInfo.isPaySuccess()) {
                        BaseController controller = (BaseController) ControllerRouter.getController("pay");
                        if (controller != null) {
                            controller.deal(new BaseEvent(ErrorCode.SUCCESS_CODE, null, activity));
                        } else {
                            LogicUtil.finishActivity(activity);
                            ExitUtil.failCallback(ErrorCode.SUCCESS_CODE,null);
                        }
                        ToastResult.makeToast(activity, true, R.string.epaysdk_pay_success).show();
                    }
                }
            });
            // Cleared when the request is sent, not when it answers, so a failed query is not
            // repeated on the next resume.
            needQueryOnResume = false;
        }
    }

    /**
     * Static, with an explicit owner reference. It forwards only the "schema" extra of the
     * matching action, which the puller sends as null on failure or on an empty body.
     */
    public static class SchemaQueryReceiver extends BroadcastReceiver {

        EbankJumpHandler owner;

        public SchemaQueryReceiver(EbankJumpHandler owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String action = intent.getAction();
                if ("com.netease.epaysdk.EBANK_SCHEMA_QUERY".equals(action)) {
                    String schema = intent.getStringExtra("schema");
                    owner.onSchemaQueried(schema);
                }
            }
        }
    }
}
