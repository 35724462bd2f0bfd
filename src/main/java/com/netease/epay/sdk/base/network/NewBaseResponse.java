package com.netease.epay.sdk.base.network;

/**
 * The result fields every epay reply carries: retcode ("000000" is success) and retdesc.
 */
public class NewBaseResponse {
    public String retcode;
    public String retdesc;

    public NewBaseResponse(String retcode, String retdesc) {
        this.retcode = retcode;
        this.retdesc = retdesc;
    }

    @Override
    public String toString() {
        return "retcode:" + retcode + ",retdesc:" + retdesc;
    }
}
