package com.netease.epay.sdk.base.hybrid;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

/**
 * Carries a handler's reply back to its caller; used once unless made permanent.
 */
public interface JsCallback {
    JsCallback newInstance(String jsFunc);

    void confirm(FinanceRep rep);

    boolean isExpired();

    void setPermanent(boolean isPermanent);

    boolean isPermanent();
}
