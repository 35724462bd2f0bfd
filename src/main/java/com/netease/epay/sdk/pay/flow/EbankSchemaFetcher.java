/*
 * Fetches the schema for one bank id and, if one comes back, passes its schema JSON to
 * BankTokenFetcher, which reports to the same TokenReceiver. A null schema body and a failed
 * request both end in receiver.fall(null, null). The caller therefore sees a single failure path
 * with no response details.
 */
package com.netease.epay.sdk.pay.flow;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.pay.query.QueryEbankSchemaTicket;
import com.netease.epay.sdk.pay.redirect.BankTokenFetcher;
import com.netease.epay.sdk.pay.redirect.TokenReceiver;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class EbankSchemaFetcher {

    public void fetchEbankSchema(final FragmentActivity activity, String bankId, final TokenReceiver receiver) {
        Train.get(new QueryEbankSchemaTicket(bankId)).of(activity).exe(new IReceiver() {

            @Override
            protected void success(Object result) {
                EBankSchema schema = (EBankSchema) result;
                handleSchema(schema);
            }

            protected void handleSchema(EBankSchema schema) {
                if(schema == null){
                    receiver.fall(null, null);
                } else {
                    new BankTokenFetcher().setActivity(activity).setJson(schema.schema).start(receiver);
                }
            }

            @Override
            protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                receiver.fall(null, null);
                // Returns true after notifying the receiver, as EbankSchemaPuller's fall also
                // does.
                return true;
            }
        });
    }
}
