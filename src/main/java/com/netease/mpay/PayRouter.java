package com.netease.mpay;

import android.app.Activity;

import com.netease.mpay.intent.IntentParams;

/**
 * The screens of the pay channels: Alipay (and Huabei, paid in the Alipay app), the QR code
 * channels and the e-card. A channel with no screen here resolves to null.
 */
public class PayRouter {
    public static Navigator.Target resolve(String channelId, boolean isDeposit) {
        switch (channelId) {
            case "alipay":
            case "huabei":
                return Navigator.Target.AlipayPaymentActivity;
            case "weixinpayqr":
            case "alipayqr":
                return Navigator.Target.QrCodePayActivity;
            case "ecard":
                return Navigator.Target.EcardDepositActivity;
            default:
                return null;
        }
    }

    /**
     * Opens the screen that the channel's params were given (PayResultParams.setTarget).
     */
    public void startPayChannel(Activity activity, String payInfo, IntentParams channel, Navigator.Extra extra,
                                int requestCode) {
        Navigator.launch(activity, channel.target, channel, extra, requestCode);
    }
}
