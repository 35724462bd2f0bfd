/*
 * Narrows EbankSchemaPuller to one bank, matched by id or name, and pulls its schema only when
 * package "cmb.pb" is installed.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CmbSchemaPuller extends EbankSchemaPuller {

    CmbSchemaPuller(Context context) {
        super(context);
    }

    @Override
    protected boolean isBankEligible(String bankId , String bankName){
        // && binds tighter than ||, so id "0404" qualifies on its own, and any name containing
        // "招商" qualifies for other ids.
        return "0404".equals(bankId) || bankName != null && bankName.contains("招商");
    }

    @Override
    protected boolean isAppInstalled(){
        return isCmbInstalled(appContext);
    }

    private boolean isCmbInstalled(Context context) {
        if (context != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            return packageInfo != null;
        }
        return false;
    }


}
