/*
 * Holds the config keys the SDK sends to the config service, the sub-keys it reads from their JSON
 * values, and the fallback values that ConfigQuery seeds its cache with before any sync. Most
 * defaults are JSON text that an IConfigFromJson handler parses later. The others are plain
 * strings, such as a switch value or a regex.
 */
package com.netease.epay.sdk.base.qconfig;

public class ConfigConstants {
    /**
     * The value under this key is a JSON object. ConfigQuery seeds it with an empty string, so it
     * holds no qykfUrl entry until a sync supplies one.
     */
    public static final String KEY_STATIC_URLS = "epaysdk_static_urls";
    public static final String URLS_SUB_KEY_QYKF = "qykfUrl";
    /**
     * Standalone fallback URL. It is not part of the KEY_STATIC_URLS seed in ConfigQuery.
     */
    public static final String DEFAULT_QYKF_URL = "https://help.pay-service.example/support/index.html";

    /**
     * Read by CallresultWhitelist. Its JSON value holds the whitelisted URLs as an array under the
     * SUB_KEY_CALLRESULT_WHITELIST member.
     */
    public static final String KEY_TRACK_CALLRESULT_WHITELIST = "EPay_Track_CallResult_Whitelist";
    public static final String SUB_KEY_CALLRESULT_WHITELIST = "EPaySDK";

    /**
     * String values that switch-type keys hold, rather than JSON booleans.
     */
    public static final String SWITCH_ON = "ON";
    public static final String SWITCH_OFF = "OFF";
    public static final String KEY_RISK_DEVICE_SWITCH = "epaysdk_aos_risk_info_switch";

    /**
     * The risk-device switch counts as on until the server sends another value.
     */
    public static final String RISK_DEVICE_SWITCH_DEFAULT = SWITCH_ON;

    /**
     * Its default JSON lives in ConfigQuery: batching enabled with a batch size of 6 under "AOS".
     */
    public static final String KEY_DC_BATCH_HUBBLE_CONFIG = "NEP_Batch_Hubble_Config";

    public static final String KEY_ADD_CARD_NAME_REG = "NEP_AddCard_CMB_Name_Regex";
    /**
     * A regex character class that matches any one of six full-width or CJK punctuation marks,
     * such as the ideographic full stop and the enumeration comma.
     */
    public static final String ADD_CARD_NAME_REG_DEFAULT = "[．、，；。﹒]";

    public static final String KEY_KAOLA_PAY_CONFIG = "NEKaoLaPay_Configuration";
    /**
     * String.format places the four URLs, in order, into the balanceURL, orderURL, selfHelpURL and
     * learnMoreURL members. No escaping is needed because the URLs contain no quotes or
     * backslashes.
     */
    public static final String KAOLA_PAY_CONFIG_DEFAULT = String.format("{\"balanceURL\":\"%s\",\"orderURL\":\"%s\",\"selfHelpURL\":\"%s\",\"learnMoreURL\":\"%s\"}",
            "https://pay.example/h5/shop/balance/list/index.htm",
            "https://pay.example/h5/shop/trade/list/index.htm",
            "https://static.pay.example/help/index.html#/selfHelp",
            "https://static.pay.example/app/learnMore.html");

    public static final String KEY_NEP_YIDUN = "NEP_YiDun_Config";

    /**
     * Maps an Android package name to its own id, under the "yidun_Android" member.
     */
    public static final String NEP_YIDUN_DEFAULT = "{\"yidun_Android\":{\"com.kaola\":\"<yidun-product-id-1>\",\"com.netease.epay\":\"<yidun-product-id-2>\"}}";
    public static final String KEY_SDK_AOS_CONFIG_JSON = "epaysdk_aos_configs_json";
    /**
     * The default for SdkDmConfigs. Both flags are true, which matches the fallback that
     * SdkDmConfigs.json uses when a member is missing.
     */
    public static final String SDK_AOS_CONFIG_JSON_DEFAULT = "{\"paramsKaolaSignature\":true,\"devIdGrayOpen\":true}";

    public static final String KEY_NEP_SWITCHACCOUNT_CONFIG = "NEP_SwitchAccount_Config";
    /**
     * Account-switch defaults. ursMsg maps three-digit message codes to user-facing Chinese texts.
     * ursErr maps an error code to one of those message codes, and some entries add a url and
     * btnTitle for an action button or set isAlert. For example, error 422 gives msg "005" (the
     * account is locked) together with an unlock link and a button title.
     */
    public static final String NEP_SWITCHACCOUNT_CONFIG_DEFAULT = "{\n" +
            "    \"enableQuickSwitch\": true,\n" +
            "    \"ursEmailForgetPasswordUrl\": \"https://passport.example/getpasswd/RetakePassword.jsp\",\n" +
            "    \"ursPhoneForgetPasswordUrl\": \"https://security.passport.example/welcome?module=offlinePasswordFind\",\n" +
            "    \"ursMsg\": {\n" +
            "        \"000\": \"登录状态失效，请重新登录\",\n" +
            "        \"001\": \"系统错误，请稍后重试\",\n" +
            "        \"002\": \"登录操作过于频繁，请一小时后重试\",\n" +
            "        \"003\": \"验证未通过，请重新输入\",\n" +
            "        \"004\": \"账号或密码错误\",\n" +
            "        \"005\": \"该账号已被锁定\",\n" +
            "        \"006\": \"账号服务已到期，请续费后使用\",\n" +
            "        \"007\": \"登录失败，请重新登录\",\n" +
            "        \"008\": \"账号或密码错误，请重新输入\",\n" +
            "        \"009\": \"请求失败，请稍后重试\",\n" +
            "        \"010\": \"请输入正确格式的手机号码\",\n" +
            "        \"011\": \"为保证您的账号安全，本次登录请使用短信登录\",\n" +
            "        \"012\": \"错误次数过多，请一小时后重试\"\n" +
            "    },\n" +
            "    \"ursErr\": {\n" +
            "        \"400\": {\n" +
            "            \"msg\": \"000\"\n" +
            "        },\n" +
            "        \"401\": {\n" +
            "            \"msg\": \"001\"\n" +
            "        },\n" +
            "        \"402\": {\n" +
            "            \"msg\": \"001\"\n" +
            "        },\n" +
            "        \"412\": {\n" +
            "            \"msg\": \"012\"\n" +
            "        },\n" +
            "        \"413\": {\n" +
            "            \"msg\": \"003\"\n" +
            "        },\n" +
            "        \"414\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"415\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"416\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"417\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"418\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"419\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"420\": {\n" +
            "            \"msg\": \"004\"\n" +
            "        },\n" +
            "        \"422\": {\n" +
            "            \"msg\": \"005\",\n" +
            "            \"url\": \"https://security.passport.example/welcome?module=offAccountUnlock\",\n" +
            "            \"btnTitle\": \"自主解锁\"\n" +
            "        },\n" +
            "        \"423\": {\n" +
            "            \"msg\": \"006\",\n" +
            "            \"url\": \"http://vip.mail.example/webapp/#from=login&domain=mail&accountChange=1\",\n" +
            "            \"btnTitle\": \"前往续费\"\n" +
            "        },\n" +
            "        \"427\": {\n" +
            "            \"msg\": \"007\"\n" +
            "        },\n" +
            "        \"460\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"500\": {\n" +
            "            \"msg\": \"009\"\n" +
            "        },\n" +
            "        \"503\": {\n" +
            "            \"msg\": \"009\"\n" +
            "        },\n" +
            "        \"601\": {\n" +
            "            \"msg\": \"010\"\n" +
            "        },\n" +
            "        \"602\": {\n" +
            "            \"msg\": \"010\",\n" +
            "            \"url\": \"https://security.passport.example/welcome?module=offAccountAppeal\",\n" +
            "            \"btnTitle\": \"解冻\"\n" +
            "        },\n" +
            "        \"605\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"609\": {\n" +
            "            \"msg\": \"011\",\n" +
            "            \"isAlert\": true\n" +
            "        },\n" +
            "        \"635\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"4301\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"4302\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"4401\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"412414\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"412415\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"412417\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"460416\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"460417\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"460418\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"460419\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        }\n" +
            "    }\n" +
            "}";


    /**
     * JSON key whose value lists entries under outWhiteList.
     */
    public static final String KEY_WEBVIEW_OUTWHITE_LIST = "NEPWebViewOutWhiteListKey";

    /**
     * The default list has six entries, among them "tel" and "mailto".
     */
    public static final String WEBVIEW_OUTWHITE_LIST_DEFAULT = "{\n" +
            "    \"outWhiteList\": [\n" +
            "        \"epay163\",\n" +
            "        \"tel\",\n" +
            "        \"mailto\",\n" +
            "        \"mbspay\",\n" +
            "        \"bocpay\",\n" +
            "        \"psbc\"\n" +
            "    ]\n" +
            "}";

    /**
     * Read by CrashManagerWhiteConfig. ConfigQuery seeds it with an empty string, so no package is
     * whitelisted until a sync supplies a value.
     */
    public static final String KEY_CRASH_MANGER_WHITE_LIST = "NEPCrashMangerWhiteListKey";
}
