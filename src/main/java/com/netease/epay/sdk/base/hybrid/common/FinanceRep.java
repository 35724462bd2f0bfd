package com.netease.epay.sdk.base.hybrid.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a command: code "0" is success, 1 an unsupported command or a failed handler, 3 bad
 * parameters; a controller's failure passes on its own code.
 */
public class FinanceRep {
    public String retCode;
    public String retDesc;
    public JSONObject result;
    public String command;

    public static FinanceRep createRep(int code, String command) {
        return createRep(code, null, command);
    }

    public static FinanceRep createRep(int code, String desc, String command) {
        return createRep(String.valueOf(code), desc, command);
    }

    public static FinanceRep createRep(String code, String desc, String command) {
        FinanceRep rep = new FinanceRep();
        rep.retCode = code;
        rep.retDesc = desc;
        rep.command = command;
        return rep;
    }

    public boolean isSucc() {
        return "0".equals(retCode);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("retCode", retCode);
            json.putOpt("retDesc", retDesc);
            json.putOpt("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
