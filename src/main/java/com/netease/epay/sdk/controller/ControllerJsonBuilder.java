/*
 * Static helpers that pack the start params of the H5 online-bank, face, SMS, card, password and
 * add-card flows. Each builds a fresh JSONObject through LogicUtil.jsonPut, one key per argument.
 * ControllerRouter passes such an object unchanged to the controller's constructor.
 */
package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * Builds the params of the controllers, under the keys each controller reads.
 */
public class ControllerJsonBuilder {

    /**
     * Keys h5BankUrl and bankId, both strings.
     */
    public static JSONObject getH5OnLineBankJson(String h5BankUrl, String bankId) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "h5BankUrl", h5BankUrl);
        LogicUtil.jsonPut(json, "bankId", bankId);
        return json;
    }

    /**
     * uuid appears here and in the SMS, card and add-card params under the same key.
     */
    public static JSONObject getFaceJson(String bizType, String uuid) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "bizType", bizType);
        LogicUtil.jsonPut(json, "uuid", uuid);
        return json;
    }

    /**
     * isVoice is put as a boolean value, not as text.
     */
    public static JSONObject getSMSJson(String uuid, String tips, boolean isVoice) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "uuid", uuid);
        LogicUtil.jsonPut(json, "tips", tips);
        LogicUtil.jsonPut(json, "isVoice", isVoice);
        return json;
    }

    /**
     * type is put as an int; what its values mean is decided by the controller reading it.
     */
    public static JSONObject getCardJson(boolean isNeedActivity, int type, String uuid) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedActivity", isNeedActivity);
        LogicUtil.jsonPut(json, "type", type);
        LogicUtil.jsonPut(json, "uuid", uuid);
        return json;
    }

    /**
     * Carries only the two flags, with no uuid, unlike the other builders.
     */
    public static JSONObject getSetPwdJson(boolean isNeedPsw, boolean isForgetPwd) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedPsw", isNeedPsw);
        LogicUtil.jsonPut(json, "isForgetPwd", isForgetPwd);
        return json;
    }

    /**
     * Shares isNeedActivity and uuid with getCardJson but carries quickPayId in place of type.
     */
    public static JSONObject getAddCardCtrlJson(boolean isNeedActivity, String uuid, String quickPayId) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedActivity", isNeedActivity);
        LogicUtil.jsonPut(json, "uuid", uuid);
        LogicUtil.jsonPut(json, "quickPayId", quickPayId);
        return json;
    }
}
