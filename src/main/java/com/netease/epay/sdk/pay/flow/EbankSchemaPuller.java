/*
 * Prefetches app-jump schemas for the e-bank list in PayData, so EbankJumpHandler can open a
 * bank's app without waiting. pullSchemas walks each Ebank still in state 0 and asks the
 * overridable isBankEligible and isAppInstalled. For a match it fires QueryEbankSchemaTicket,
 * stores the result in schemaJumpUrl and announces it on the
 * "com.netease.epaysdk.EBANK_SCHEMA_QUERY" local broadcast. The handler branches on the pull state
 * written here: 1 and then 3 when a request is issued, 4 on arrive, 2 when the app is absent.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.pay.query.QueryEbankSchemaTicket;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class EbankSchemaPuller {
    protected Context appContext;

    /**
     * Keeps only the application context, which the callbacks use for their broadcasts; context
     * must be non-null.
     */
    EbankSchemaPuller(Context context) {
        appContext = context.getApplicationContext();
    }

    public void pullSchemas(final FragmentActivity activity){
        if(PayData.ebankInfo != null && PayData.ebankInfo.ebanks != null) {
            for (final HomeData.EbankInfo.Ebank ebank : PayData.ebankInfo.ebanks) {
                // 只处理尚未开始拉取的网银
                if (ebank.getSchemaPullState() != 0 ) {
                    continue;
                }
                // With the base defaults every bank is eligible but no app counts as installed. A
                // plain EbankSchemaPuller therefore only marks banks 2 and sends no request.
                if(isBankEligible(ebank.availableAppBankId, ebank.bankName)){
                    if (isAppInstalled()) {
                        ebank.setSchemaPullState(1);
                        Train.get(new QueryEbankSchemaTicket(ebank.availableAppBankId)).of(activity).exe(new IReceiver() {

                            @Override
                            protected void success(Object result) {
                                EBankSchema schema = (EBankSchema) result;
                                handleSchema(schema);
                            }

                            protected void handleSchema(EBankSchema schema) {
                                // A success with no schema body is announced like a failure, with a
                                // null schema.
                                String jumpUrl = schema != null ? schema.schema : null;
                                ebank.schemaJumpUrl = jumpUrl;
                                sendSchemaBroadcast(appContext, jumpUrl);
                            }

                            @Override
                            protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                                sendSchemaBroadcast(appContext, null);
                                return true;
                            }

                            @Override
                            protected void arrive(String url) {
                                ebank.setSchemaPullState(4);
                                super.arrive(url);
                            }
                        });
                        // Written after exe returns, so a request in flight reads as 3 until
                        // arrive sets 4.
                        ebank.setSchemaPullState(3);

                    } else {
                        ebank.setSchemaPullState(2);
                    }
                }
            }
        }
    }

    //子类可以覆盖
    protected boolean isBankEligible(String bankId , String bankName){
        return true;
    }

    //子类可以覆盖
    protected boolean isAppInstalled(){
        return false;
    }

    private void sendSchemaBroadcast(Context context, String schema) {
        Intent extraIntent = new Intent("com.netease.epaysdk.EBANK_SCHEMA_QUERY");
        extraIntent.putExtra("schema", schema);
        LocalBroadcastManager.getInstance(context).sendBroadcast(extraIntent);
    }

    /**
     * Uses CmbSchemaPuller, so only the bank it matches is pulled.
     */
    public static void startForCmb(final FragmentActivity activity){
        new CmbSchemaPuller(activity).pullSchemas(activity);
    }
}
