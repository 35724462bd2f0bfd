/*
 * Computes the amounts and display flags for the payment summary table from shared state in
 * PayData and BaseData, and stores them in a new PayTableShowConfig on the given Params. calculate
 * clamps the discount to the order amount and caps the prepaid-balance deduction at what is still
 * payable. It then derives the amount actually paid and picks the discount text and colour from
 * the current pay chooser and any promotion deduction. Callers read realPay, hasPrePayDiscount and
 * config from Params after the call, which also writes PrepayInfo.selected and
 * PayData.prepayInfo.deductionAmount.
 */
package com.netease.epay.sdk.base_pay;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.Promotion;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.train.model.BankJifenDto;

import java.math.BigDecimal;

public class PayTableShowConfigHelper {

    /**
     * The caller must set activity, which is used to read colour resources; calculate fills
     * realPay and config, and sets hasPrePayDiscount only while prepay is selected.
     */
    public static class Params {
        public FragmentActivity activity;
        public PayTableShowConfig config;
        public BigDecimal realPay;
        public boolean hasPrePayDiscount;
    }

    public static void calculate(Params params) {
        boolean isEbank = PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank;
        BigDecimal orderAmount = BaseData.originalAmount;
        BigDecimal discountAmount = PayConstants.getDiscountAmount(false);
        BigDecimal prePayAmount = new BigDecimal("0.00");
        BigDecimal deductionAmount = new BigDecimal("0.00");
        boolean discountEnabled;
        if (orderAmount == null) {
            orderAmount = BigDecimal.ZERO;
        }
        // compareTo returning 1 means greater, so a discount of 12.00 on a 10.00 order becomes
        // 10.00 and the product amount becomes zero.
        if (discountAmount.compareTo(orderAmount) == 1) {
            discountAmount = new BigDecimal(orderAmount.toString());
        }
        BigDecimal productAmount = orderAmount.subtract(discountAmount);
        // With nothing left to pay, prepay is deselected globally, so no prepay deduction is
        // applied below.
        if (productAmount.compareTo(BigDecimal.ZERO) <= 0) { // 校验订单金额
            productAmount = new BigDecimal("0.00");
            PrepayInfo.selected = false;
        }
        BigDecimal prepayAmount = new BigDecimal("0.00");
        if (PayData.prepayInfo != null && !TextUtils.isEmpty(PayData.prepayInfo.totalBalance)) {
            prepayAmount = new BigDecimal(PayData.prepayInfo.totalBalance);
        }
        // With a product amount of 8.00 and a balance of 20.00, the prepay amount becomes 8.00.
        if (productAmount.compareTo(prepayAmount) <= 0) { // 抵扣额不超过应付金额
            prepayAmount = productAmount;
        }
        if (PrepayInfo.selected) {
            deductionAmount = deductionAmount.add(prepayAmount);
            params.hasPrePayDiscount = deductionAmount.compareTo(BigDecimal.ZERO) == 1;
        }
        // Ebank payment ignores both discount and prepay and pays the full order amount.
        params.realPay = PayConstants.getNewDiscountAmount(false);
        params.realPay = params.realPay.subtract(deductionAmount);
        if (isEbank) {
            params.realPay = new BigDecimal(orderAmount.toString());
        }
        // For a card, when prepay alone would cover the rest, 0.01 is held back from the recorded
        // prepay amount; with realPay 5.00, prepay unselected and prepay 5.00, the recorded amount
        // becomes 4.99.
        if (prepayAmount.compareTo(BigDecimal.ZERO) == 1 && params.realPay.subtract(PrepayInfo.selected ? BigDecimal.ZERO : prepayAmount).compareTo(BigDecimal.ZERO) <= 0 && PayData.nowPayChooser instanceof Card) {
            prepayAmount = prepayAmount.subtract(new BigDecimal("0.01"));
        }
        boolean isBigZero = true;
        // Card payments keep a minimum of 0.01; other choosers with nothing to pay hide the pay
        // selector unless paying by ebank.
        if (params.realPay.compareTo(BigDecimal.ZERO) <= 0) {
            if (PayData.nowPayChooser instanceof Card) {
                params.realPay = new BigDecimal("0.01");
                if (discountAmount.compareTo(orderAmount) >= 0) {
                    discountAmount = new BigDecimal(orderAmount.toString()).subtract(params.realPay);
                }
                // With an order of 10.00 and a discount of 3.00, realPay becomes 0.01 and the
                // deduction 6.99.
                deductionAmount = orderAmount.subtract(params.realPay).subtract(discountAmount);
            } else {
                isBigZero = false;
            }
        }
        if (null != PayData.prepayInfo) {
            PayData.prepayInfo.deductionAmount = prepayAmount.toString();
        }
        String discountDesp = null;
        boolean discountShowEnabled = false;
        discountEnabled = !isEbank && PayData.deduction != null && PayData.deduction.hasDeduction;
        boolean hasRandom = false;
        // Only a marked promotion of type RANDOM switches the text to the random-discount wording.
        if (discountEnabled && PayData.deduction.promotionInfo != null && PayData.deduction.promotionInfo.promotions != null) {
            for (int i = 0; i < PayData.deduction.promotionInfo.promotions.size(); i++) {
                Promotion promotion = PayData.deduction.promotionInfo.promotions.get(i);
                if (promotion.isMark && TextUtils.equals(promotion.promotionType, "RANDOM")) {
                    hasRandom = true;
                    break;
                }
            }
        }
        int discountTextColor = params.activity.getResources().getColor(R.color.epaysdk_discount_color);
        // For a usable bank-points card, a marked points offer shows its own text, then any
        // discount text, otherwise the points text in the primary colour.
        if (PayData.nowPayChooser instanceof PayCard && ((PayCard) PayData.nowPayChooser).getJifen() != null && ((PayCard) PayData.nowPayChooser).getJifen().isUseable()) {
            BankJifenDto jifenDto = ((PayCard) PayData.nowPayChooser).getJifen();
            if (jifenDto.isMark) {
                discountDesp = jifenDto.getDeductionDesc();
            } else if (hasRandom || discountAmount.compareTo(BigDecimal.ZERO) == 1) {
                discountDesp = hasRandom ? LogicUtil.getStringByRes(R.string.epaysdk_pay_random_discount) : LogicUtil.getStringByRes(R.string.epaysdk_momey_discount, discountAmount.toString());
            } else {
                discountTextColor = params.activity.getResources().getColor(R.color.epaysdk_high_primary);
                discountDesp = jifenDto.getDeductionDesc();
            }
            discountShowEnabled = true;
        } else if (discountEnabled) { // 是否显示折扣
            discountShowEnabled = true;
            discountDesp = hasRandom ? LogicUtil.getStringByRes(R.string.epaysdk_pay_random_discount) : LogicUtil.getStringByRes(R.string.epaysdk_momey_discount, discountAmount.toString());
        }

        PayTableShowConfig config = new PayTableShowConfig();
        config.showDiscount = discountShowEnabled;
        config.discountColor = discountTextColor;
        config.discountDesc = discountDesp;
        config.showPaySelectorVisible = isBigZero || isEbank;
        config.showPrePay = PayData.prepayInfo != null && PayData.prepayInfo.isShowPrecard && !isEbank;
        // The order amount is shown only when it exceeds the amount paid, that is when something
        // was taken off.
        config.showOrderAmount = orderAmount.compareTo(params.realPay) <= 0 ? false : true;
        config.realPayAmount = params.realPay;
        config.orderAmount = orderAmount;
        config.discountAmount = discountAmount;
        config.prePayAmount = deductionAmount;
        config.bankCardDesc = getCurrentSelectedPayment();
        if (PayData.nowPayChooser != null) {
            config.ebankCardLabel = PayData.nowPayChooser.getLabel();
        }
        params.config = config;
    }

    /**
     * A placeholder chooser or null falls back to the balance text when the account is NOT_ACTIVE
     * and BalanceInfo.compareTo(BaseData.orderAmount) holds, otherwise to the first selected card;
     * an unmatched type yields an empty string.
     */
    private static String getCurrentSelectedPayment() {
        String cardString = "";
        if (PayData.nowPayChooser instanceof Card) {
            cardString = Card.getBankCardDesp((Card) PayData.nowPayChooser);
        } else if (PayData.nowPayChooser instanceof BalanceInfo) {
            cardString = BalanceInfo.getBalancePayingDesp();
        } else if (PayData.nowPayChooser instanceof PayChooserImpl || null == PayData.nowPayChooser) {
            if ("NOT_ACTIVE".equals(BaseData.accountState) && BalanceInfo.compareTo(BaseData.orderAmount)) {
                cardString = BalanceInfo.getBalancePayingDesp();
            } else {
                if (Card.hasCards()) {
                    cardString = Card.getBankCardDesp(Card.getSelectedCard(0));
                }
            }
        } else if (PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
            cardString = PayData.nowPayChooser.getTitle();
        }
        return cardString;
    }
}
