/*
 * Base INetCallback whose defaults make a request callback do almost nothing: no suggestion-error
 * handling, no custom response class or body parsing, failures not parsed by the callback itself,
 * and an unhandled failure only logged. Subclasses override just the hooks they need and supply
 * any INetCallback methods still abstract.
 */
package com.netease.epay.sdk.base.qconfig;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogUtil;

public abstract class DefaultNetCallback<T> implements INetCallback<T> {

    @Override
    public boolean onSuggestionError(FragmentActivity fragmentActivity, String url, NewBaseResponse newBaseResponse, boolean isHome) {
        // false reports the suggestion error as not handled by this callback.
        return false;
    }

    @Override
    public Class targetResponseClass() {
        return null;
    }

    @Override
    public T onBodyJson(String json) {
        return null;
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse newBaseResponse) {
        return false;
    }

    @Override
    public void onUnhandledFail(FragmentActivity fragmentActivity, NewBaseResponse newBaseResponse) {
        // Logs only when both the response and its retdesc exist, so a null response is ignored
        // without output.
        if (newBaseResponse != null && newBaseResponse.retdesc != null) {
            LogUtil.e(newBaseResponse.retdesc);
        }
    }

    @Override
    public void onResponseArrived() {
    }

    @Override
    public void onRiskBlock(FragmentActivity fragmentActivity, NewBaseResponse newBaseResponse) {
    }

    @Override
    public void onUIChanged(FragmentActivity fragmentActivity, NewBaseResponse newBaseResponse) {
    }

    @Override
    public void onLaterDeal(FragmentActivity fragmentActivity, NewBaseResponse newBaseResponse) {
    }
}
