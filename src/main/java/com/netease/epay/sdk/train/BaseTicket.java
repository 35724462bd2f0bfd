/*
 * Describes one request for a Train chain. Subclasses give the URL, the JSON body and optionally
 * their own Train. The fluent setters here collect the biz type, loading settings and home-URL
 * flag that Train.go reads. The biz-type setters feed a private JsonBuilder, which getReq merges
 * with the subclass's buildJson output.
 */
package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public abstract class BaseTicket {

    private JsonBuilder jsonBuilder = new JsonBuilder();

    /**
     * Passed to HttpClient as the loading mode; the default is 1, and the deprecated
     * loading(boolean) maps cancelable to 1 and non-cancelable to 0.
     */
    protected int loadingConfig = 1;
    /**
     * String resource id for the loading message; 0 until loadingMsg is called.
     */
    protected int loadMsg;
    protected boolean isHome;
    /**
     * Returned from NetCallback.targetResponseClass in Train.go, naming the type the reply is
     * parsed into.
     */
    protected Class responseClass;

    public BaseTicket(Class responseClass) {
        this.responseClass = responseClass;
    }

    public BaseTicket addBizType(boolean isForgetPwd) {
        jsonBuilder.addBizType(isForgetPwd);
        return this;
    }

    public BaseTicket bizType(String bizType) {
        jsonBuilder.setBizType(bizType);
        return this;
    }

    public BaseTicket bizType(CustomerDataBus customerDataBus) {
        jsonBuilder.bus(customerDataBus);
        return this;
    }

    @Deprecated
    public BaseTicket loading(boolean isCancelable) {
        if (isCancelable) {
            loadingConfig = 1;
        } else {
            loadingConfig = 0;
        }

        return this;
    }

    public BaseTicket loadingConfig(int loadingConfig) {
        this.loadingConfig = loadingConfig;
        return this;
    }

    public BaseTicket loadingMsg(int msgId) {
        this.loadMsg = msgId;
        return this;
    }

    public BaseTicket homeUrl() {
        this.isHome = true;
        return this;
    }

    protected abstract String url();

    protected JSONObject getReq() {
        // buildJson runs on each call, so the body reflects the ticket's state when the request
        // starts.
        return jsonBuilder.build(buildJson());
    }

    protected abstract JSONObject buildJson();

    /**
     * Returning null makes Train.get wrap the ticket in a plain Train; a non-null value lets a
     * ticket bring its own Train subclass.
     */
    protected abstract Train getTargetTrain();
}
