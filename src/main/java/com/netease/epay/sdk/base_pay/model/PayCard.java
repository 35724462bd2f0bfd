/*
 * Card payment option that adds an optional bank points record to Card. It shows the points
 * balance and deduction as its description when the card is usable and a deduction amount exists;
 * otherwise it uses Card's description. It offers link text only when useable equals
 * USABLE_RESIGN.
 */
package com.netease.epay.sdk.base_pay.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooserExpand;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.base_pay.listener.PayChooserLinkListener;
import com.netease.epay.sdk.train.model.BankJifenDto;

public class PayCard extends Card implements IPayChooserExpand, PayChooserLinkListener {

    public static final String USABLE_RESIGN = "QUICKPAY_PLATFORM_NOT_SUPPORT_PAYGATE";

    @Expose(deserialize = false, serialize = false)
    private BankJifenDto dto;

    /**
     * Card reads every parcel field; dto is not restored, so it is null after unparcelling.
     */
    private PayCard(Parcel in) {
        super(in);
    }

    @Override
    public int getLinkTextRes() {
        // Zero means no link text; useable is inherited from Card.
        return USABLE_RESIGN.equals(useable)? R.string.epaysdk_forward_resolve:0;
    }

    public BankJifenDto getJifen() {
        return dto;
    }

    public void setJifen(BankJifenDto dto) {
        this.dto = dto;
    }

    @Override
    public String getDesp() {
        // If the deduction amount is empty, this falls back to Card's description even though
        // showDesc may still be true.
        if (isUsable() && dto != null && !TextUtils.isEmpty(dto.getDeductionAmount())) {
            return LogicUtil.getStringByRes(R.string.epaysdk_pay_chooser_jifen_desp, LogicUtil.getSplitNum(dto.getBankJifenAmount()), dto.getDeductionAmount());
        } else {
            return super.getDesp();
        }

    }

    @Override
    public boolean showDesc() {
        // Example: an unusable card always shows a description, and a usable one shows it only
        // after setJifen gave a non-null record.
        return !isUsable() || dto != null;
    }

}
