/*
 * Defines the integer codes for the SDK's business flows and pairs most of them with an EpayBiz
 * descriptor built from that code and two strings. Each descriptor is a shared static instance
 * that is created once when the class loads. Codes 1 to 3 are small, and the rest fall in the 800s
 * and 900s. Some descriptors share the same second string: "order" appears twice and "modifyPwd"
 * appears three times. In those cases only the code and the third string tell them apart.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.model.EpayBiz;

/**
 * 业务类型
 */

public class BizType {

    /**
     * Negative, so it stays clear of every positive flow code below. As the Javadoc above the
     * descriptors says, it is the one type with no EpayBiz of its own.
     */
    public static final int ORIGINAL_BIZ_TYPE = -2;
    /**
     * All int codes in this class are distinct, so each one identifies a single flow when used in
     * a comparison or switch.
     */
    public static final int Epay = 1;
    public static final int DEPOSIT = 2;
    public static final int WITHDRAW = 3;
    public static final int ADD_CARD_PAY = 802;
    public static final int ADD_CARD = 803;
    public static final int MODIFY_PWD = 901;
    public static final int SET_PWD = 902;
    public static final int FORGET_PWD = 903;
    public static final int CLOSE_GENERAL = 905;
    public static final int OPEN_FINGERPRINT = 906;
    public static final int CLOSE_FINGERPRINT = 907;
    public static final int QUERY_FINGERPRINT = 908;//指纹查询
    public static final int UPGRADE_IDENTITY = 909;
    public static final int IDENTIFY = 910;
    public static final int VERIFY_SHORT_PWD = 911;
    public static final int VERIFY_FACE = 912;
    public static final int RSA_CERTIFICATE = 913;//rsa证书获取操作
    public static final int CREDITPAY_ACTIVATE = 914;//开通白条
    public static final int CREDITPAY_PAY = 915;//白条支付
    public static final int CREDITPAY_POSTLOAN = 916;//白条还款
    public static final int VERIFY_LONG_PWD = 917;//长密码
    public static final int VERIFY_SMS = 918;//短信验证
    public static final int VERIFY_FINGER = 919;//指纹验证
    public static final int CREDITPAY_QUERY_ACCOUNT_STATUS = 920;
    public static final int CREDITPAY_ACTIVITY = 921;
    public static final int PRE_PAY = 933;
    public static final int CONID = 940;//姓名身份证实名认证
    public static final int AUTO_PAY = 941;
    public static final int MODIFY_PHONE = 950;
    public static final int OPEN_H5 = 951;
    public static final int UNIVERSALPAY = 952;

    /**
     * 除原始类型-2外的业务类型
     */
    public static final EpayBiz BIZ_Epay = new EpayBiz(Epay, "order", "epay");
    /**
     * Uses -1 directly, with no named int constant behind it, and a null second string. It is
     * therefore the only descriptor whose code cannot be compared against a constant of this
     * class.
     */
    public static final EpayBiz BIZ_WALLET = new EpayBiz(-1, null, "wallet");
    public static final EpayBiz BIZ_DEPOSIT = new EpayBiz(DEPOSIT, "charge", "deposit");
    public static final EpayBiz BIZ_WITHDRAW = new EpayBiz(WITHDRAW, "withdraw", "withdraw");
    /**
     * Shares "order" with BIZ_Epay. The two differ only in the code, 802 against 1, and in the
     * third string.
     */
    public static final EpayBiz BIZ_ADD_CARD_PAY = new EpayBiz(ADD_CARD_PAY, "order", "add_card_pay");
    public static final EpayBiz BIZ_ADD_CARD = new EpayBiz(ADD_CARD, "quickPaySign", "add_card");
    /**
     * Modify, set and forget password all pass "modifyPwd" as the second string, so the codes 901,
     * 902 and 903 and the third strings are what separate them.
     */
    public static final EpayBiz BIZ_MODIFY_PWD = new EpayBiz(MODIFY_PWD, "modifyPwd", "modify_pwd");
    public static final EpayBiz BIZ_SET_PWD = new EpayBiz(SET_PWD, "modifyPwd", "set_pwd");
    public static final EpayBiz BIZ_FORGET_PWD = new EpayBiz(FORGET_PWD, "modifyPwd", "forget_pwd");
    /**
     * A null second string is used here and in many of the verification and fingerprint
     * descriptors that follow.
     */
    public static final EpayBiz BIZ_CLOSE_GENERAL = new EpayBiz(CLOSE_GENERAL, null, "close_general");
    public static final EpayBiz BIZ_OPEN_FINGERPRINT = new EpayBiz(OPEN_FINGERPRINT, null, "open_fingerprint");
    public static final EpayBiz BIZ_CLOSE_FINGERPRINT = new EpayBiz(CLOSE_FINGERPRINT, null, "close_fingerprint");
    public static final EpayBiz BIZ_QUERY_FINGERPRINT = new EpayBiz(QUERY_FINGERPRINT, null, "query_fingerprint");
    public static final EpayBiz BIZ_UPGRADE_IDENTITY = new EpayBiz(UPGRADE_IDENTITY, "upgrade", "upgrade_identity");
    public static final EpayBiz BIZ_IDENTIFY = new EpayBiz(IDENTIFY, "login", "identify");
    public static final EpayBiz BIZ_VERIFY_SHORT_PWD = new EpayBiz(VERIFY_SHORT_PWD, null, "verify_short_pwd");
    public static final EpayBiz BIZ_VERIFY_FACE = new EpayBiz(VERIFY_FACE, null, "verify_face");
    public static final EpayBiz BIZ_RSA_CERTIFICATE = new EpayBiz(RSA_CERTIFICATE, null, "rsa_certificate");
    public static final EpayBiz BIZ_CREDITPAY_ACTIVATE = new EpayBiz(CREDITPAY_ACTIVATE, "apply_quhua", "creditpay_activate");
    public static final EpayBiz BIZ_CREDITPAY_PAY = new EpayBiz(CREDITPAY_PAY, null, "creditpay_pay");
    public static final EpayBiz BIZ_CREDITPAY_POSTLOAN = new EpayBiz(CREDITPAY_POSTLOAN, null, "creditpay_postloan");
    public static final EpayBiz BIZ_VERIFY_LONG_PWD = new EpayBiz(VERIFY_LONG_PWD, null, "verify_long_pwd");
    public static final EpayBiz BIZ_VERIFY_SMS = new EpayBiz(VERIFY_SMS, null, "verify_sms");
    public static final EpayBiz BIZ_VERIFY_FINGER = new EpayBiz(VERIFY_FINGER, null, "verify_finger");
    public static final EpayBiz BIZ_CREDITPAY_QUERY_ACCOUNT_STATUS = new EpayBiz(CREDITPAY_QUERY_ACCOUNT_STATUS, null, "creditpay_query_account_status");
    /**
     * The third string, "creditpay_banner_activity", does not follow the constant's name the way
     * most other descriptors do.
     */
    public static final EpayBiz BIZ_CREDITPAY_ACTIVITY = new EpayBiz(CREDITPAY_ACTIVITY, null, "creditpay_banner_activity");
    public static final EpayBiz BIZ_PRE_PAY = new EpayBiz(PRE_PAY, null, "pre_pay");
    /**
     * The third string is "name_identity" rather than a form of the CONID name.
     */
    public static final EpayBiz BIZ_CONID = new EpayBiz(CONID, null, "name_identity");
    public static final EpayBiz BIZ_AUTO_PAY = new EpayBiz(AUTO_PAY, "auto_pay", "auto_pay");
    public static final EpayBiz BIZ_MODIFY_PHONE = new EpayBiz(MODIFY_PHONE, null, "modify_phone");
    public static final EpayBiz BIZ_OPEN_H5 = new EpayBiz(OPEN_H5, null, "open_h5");
    /*
     * 普通支付
     */
     public static final EpayBiz BIZ_UNIVERSALPAY = new EpayBiz(UNIVERSALPAY, null, "universalPay");
   /**
    * Declared after the descriptors and has no EpayBiz of its own. Numerically it sits between
    * CREDITPAY_ACTIVITY (921) and PRE_PAY (933).
    */
   public static final int H5ONLINEBANK=932;
}
