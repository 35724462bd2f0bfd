/*
 * HttpClient calls onResponseArrived first. It then calls either onBodyJson and success, or, for
 * failures, parseFailureBySelf, onSuggestionError and onUnhandledFail, each later one only when
 * the earlier returns false.
 */
package com.netease.epay.sdk.base.network;

import android.support.v4.app.FragmentActivity;

/**
 * What HttpClient calls back, on the UI thread, for one request.
 */
public interface INetCallback<T> {
    void onResponseArrived();

    /**
     * Returning null leaves parsing to HttpClient's class lookup.
     */
    T onBodyJson(String responseBody);

    void success(FragmentActivity activity, T t);

    boolean onSuggestionError(FragmentActivity activity, String url, NewBaseResponse response, boolean isHome);

    void onUnhandledFail(FragmentActivity activity, NewBaseResponse response);

    boolean parseFailureBySelf(NewBaseResponse response);

    void onRiskBlock(FragmentActivity activity, NewBaseResponse response);

    void onUIChanged(FragmentActivity activity, NewBaseResponse response);

    void onLaterDeal(FragmentActivity activity, NewBaseResponse response);

    Class targetResponseClass();
}
