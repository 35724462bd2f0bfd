package com.netease.epay.sdk.base.event;

/**
 * The result of an outer command: success flag, code, description and result object.
 */
public class EpayEvent {
    public boolean isSucc;
    public String code;
    public String desp;
    public Object obj;
}
