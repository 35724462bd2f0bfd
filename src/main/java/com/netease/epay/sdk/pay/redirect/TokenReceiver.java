/*
 * Receiver for BankTokenFetcher: success casts its result to String and hands it to onToken, which
 * does nothing unless overridden, and fall defers to IReceiver.
 */
package com.netease.epay.sdk.pay.redirect;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.train.IReceiver;

/**
 * 类描述：下载跳转材料后的回调
 */
public class TokenReceiver extends IReceiver {

    @Override
    public void success(Object object) {
        onToken((String) object);
    }

    /**
     * 返回跳转token
     */
    public void onToken(String token){}

    @Override
    public boolean fall(NewBaseResponse response, OtherCase otherCase) {
        return super.fall(response, otherCase);
    }

}
