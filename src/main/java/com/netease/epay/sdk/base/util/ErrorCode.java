/*
 * Holds the SDK's own result codes as strings, each *_CODE paired with the *_DESC text beside it.
 * CUSTOM_CODE bundles a code with its message in one enum constant.
 */
package com.netease.epay.sdk.base.util;

/**
 * Result codes the SDK gives by itself, beside the server's retcodes.
 */
public class ErrorCode {
    public static final String SUCCESS_CODE = "000000";
    public static final String FAIL_SDK_ERROR_CODE = "-101";
    public static final String FAIL_SDK_ERROR_DESC = "SDK内部出现错误退出";
    public static final String FAIL_NET_ERROR_CODE = "-102";
    public static final String FAIL_NET_ERROR_DESC = "网络异常，请稍后重试";
    public static final String FAIL_SERVER_DATA_CODE = "-103";
    public static final String FAIL_SERVER_DATA_DESC = "服务器返回数据有误";

    public enum CUSTOM_CODE {
        /**
         * SdkActivity.realExit reports this constant when a page is left.
         */
        USER_ABORT("-100", "用户手动退出该业务");

        public final String code;
        public final String msg;

        CUSTOM_CODE(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
