/*
 * Carries a finished controller's code and message. isSuccess is true only when the code equals
 * ErrorCode.SUCCESS_CODE, so a null code counts as failure.
 */
package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ErrorCode;

import org.json.JSONObject;

/**
 * What a controller hands its caller when it ends.
 */
public class ControllerResult {
    public boolean isSuccess;
    public String code;
    public String msg;
    /**
     * Neither constructor sets it, so it stays null unless a caller fills it.
     */
    public JSONObject otherParams;

    public ControllerResult(BaseEvent event) {
        this(event.code, event.msg);
    }

    public ControllerResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
        this.isSuccess = ErrorCode.SUCCESS_CODE.equals(code);
    }
}
