/*
 * Supplies an INetCallback in which every method does nothing. The void hooks have empty bodies,
 * onBodyJson and targetResponseClass return null, and the two boolean hooks return false. A
 * subclass can therefore override only the callbacks it cares about and inherit neutral behavior
 * for the rest.
 */
package com.netease.epay.sdk.base.simpleimpl;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;

public class BaseNetCallBack<T> implements INetCallback<T> {
    @Override
    public void onResponseArrived() {
        //默认无实现
    }

    @Override
    public T onBodyJson(String responseBody) {
        // No body is parsed here; any typed result must come from a subclass override.
        return null;
    }

    @Override
    public void success(FragmentActivity activity, T t) {
        //默认无实现
    }

    @Override
    public boolean onSuggestionError(FragmentActivity activity, String url, NewBaseResponse response, boolean showTost) {
        // Returns false unconditionally, ignoring both the url and the showTost flag.
        return false;
    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {

    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        // False for every response; only an override can claim a failure for itself.
        return false;
    }

    @Override
    public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
        //默认无实现
    }

    @Override
    public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
        //默认无实现
    }

    @Override
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
        //默认无实现
    }

    @Override
    public Class targetResponseClass() {
        return null;
    }
}
