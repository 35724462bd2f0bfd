package com.netease.epay.sdk;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.BaseNetCallBack;
import com.netease.epay.sdk.base.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The callback base of epay requests: the reply is read as the class given as T (new
 * NetCallback&lt;AccountInfoDto&gt;() {...}), and a failure nobody handles shows its retdesc.
 */
public abstract class NetCallback<T> extends BaseNetCallBack<T> {

    @Override
    public abstract void success(FragmentActivity activity, T t);

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        if (activity != null && !activity.isFinishing() && response != null) {
            ToastUtil.show(activity, response.retdesc);
        }
    }

    @Override
    public Class targetResponseClass() {
        Class c = getClass();
        while (c.getSuperclass() != NetCallback.class) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class) arg;
            }
        }
        return null;
    }
}
