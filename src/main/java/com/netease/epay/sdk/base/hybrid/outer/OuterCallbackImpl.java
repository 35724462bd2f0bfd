/*
 * Adapts the JsCallback interface so command results reach the single common callback registered
 * on the OuterHybrid singleton. confirm converts a FinanceRep into an EpayEvent, forwards it with
 * the command name, and then unregisters the listener, so each registration receives at most one
 * result. The lifecycle methods are fixed: no child callbacks, never expired, never permanent.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

class OuterCallbackImpl implements JsCallback {

    /**
     * Captured when OuterHybrid creates this object, so a later clearCallBacks on the singleton
     * does not detach an instance that already exists.
     */
    private OuterHybrid.OuterCommonCallBack mCommonCallBack;

    OuterCallbackImpl(OuterHybrid.OuterCommonCallBack callBack) {
        mCommonCallBack = callBack;
    }

    @Override
    public JsCallback newInstance(String jsFunc) {
        return null;
    }

    @Override
    public void confirm(final FinanceRep rep) {
        // With no listener the result is dropped and the singleton is left untouched.
        if (mCommonCallBack != null) {
            EpayEvent event = new EpayEvent();
            event.isSucc = rep.isSucc();
            event.code = rep.retCode;
            event.desp = rep.retDesc;
            event.obj = rep.result;
            mCommonCallBack.onResult(rep.command, event);
            // Clears the singleton's field, not only this object's copy, so a listener registered
            // after this callback was created is cleared too.
            OuterHybrid.getInstance().clearCallBacks();
        }
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void setPermanent(boolean isPermanent) {

    }

    @Override
    public boolean isPermanent() {
        return false;
    }
}
