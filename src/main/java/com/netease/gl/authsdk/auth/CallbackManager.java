/*
 * Walks a fixed list of target intents for the background path, holding the index of the current
 * one and the errors collected so far. Each onError records the failure against the current target
 * and moves on; when the last target fails, the errors are reported once, in the form the callback
 * type takes. onSuccess and onCancel pass straight through and leave the index alone.
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * callback 管理类
 */
public class CallbackManager {
    /**
     * Index of the current target; it equals intents.size() once every target has failed.
     */
    private int count;
    private List<Pair<Integer, String>> errorInfo;
    private List<ErrorResult> errorResults;
    private List<Intent> intents;
    private AuthCallback callback;
    public CallbackManager(AuthCallback callback, List<Intent> intents) {
        this.callback = callback;
        this.intents = intents;
        count = 0;
        errorInfo = new ArrayList<Pair<Integer, String>>();
        errorResults = new ArrayList<ErrorResult>();
    }

    /**
     * Returns null instead of throwing when count is past the end of the list.
     */
    public synchronized Intent getTargetIntent() {
        Intent data = null;
        
        try {
            data = intents.get(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public synchronized boolean isCompleted() {
        return count == intents.size();
    }

    public void onCancel() {
        if(callback != null) {
            callback.onCancel();
        }
    }

    /**
     * 记录当前目标的错误并切换到下一个目标，全部失败后回调
     */
    public synchronized void onError(int code, String error) {
        // The ErrorResult is built before count++ so that it carries the intent that actually
        // failed.
        errorResults.add(new ErrorResult(getTargetIntent(), code, error, true));
        count ++;
        errorInfo.add(new Pair<Integer, String>(code, error));
        // Reports only after the last target fails; e.g. if two targets fail with 6 then 4, the
        // clear callback gets both results and the default callback gets (4, message).
        if(count == intents.size() && callback != null) {

            if(callback instanceof AuthOrderlyClearCallback) {
                ((AuthOrderlyClearCallback)callback).onError(errorResults);
            } else if(callback instanceof AuthOrderlyCallback) {
                ((AuthOrderlyCallback)callback).onError(errorInfo);
            } else if(callback instanceof AuthDefaultCallback) {
                Pair<Integer, String> pair = errorInfo.get(intents.size() - 1);
                ((AuthDefaultCallback) callback).onError(pair.first, pair.second);
            }

        }
    }

    public void onSuccess() {
        if(callback != null) {
            callback.onSuccess();
        }
    }
}
