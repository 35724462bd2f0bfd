/*
 * Starts an optional phone-check component, loaded by class name, for the payment method the user
 * picks. The constructor takes a business id from the remote config stored under
 * ConfigConstants.KEY_NEP_YIDUN, keyed by the host package name, and reads a locally stored enable
 * flag. Both values sit in static fields, so all instances share them. launchCPhone runs only when
 * the id is usable, the flag is 1 and the method tag differs from the last one recorded in
 * PayData. It passes a JSON of pay method, quick-pay id and business id to the entrance class.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.qconfig.ConfigConstants;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.IConfigFromJson;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class CPhoneLauncher {

    private Context context;
    /**
     * Static and null at first, so the first construction always queries the config. Once it holds
     * "empty", no later instance queries again, and launchCPhone stays off while the class is
     * loaded.
     */
    private static String businessId;
    private static String quickPayIdKey = "quickPayId";
    private static String businessIdKey = "businessId";
    private static String payMethodKey = "payMethod";
    /**
     * Also static; each construction overwrites it from preferences, and only the value 1 lets
     * launchCPhone run.
     */
    private static int cphoneEnableState = 0;
    private JSONObject yidunConfig;

    public CPhoneLauncher(Context context) {
        if (context != null) {
            this.context = context;
            //动态加载业务ID
            if(!"empty".equals(businessId)) {
                ConfigQuery.getInstance().queryCfg(ConfigConstants.KEY_NEP_YIDUN, new IConfigFromJson() {
                    @Override
                    public IConfigFromJson json(JSONObject result) {
                        if (result != null) {
                            yidunConfig = result.optJSONObject("yidun_Android");
                        }
                        return null;
                    }
                });

                // yidunConfig is read straight after queryCfg returns, so the id is taken from it
                // only if the callback has already run by then. A package name missing from the
                // config yields "empty".
                if (yidunConfig != null) {
                    businessId = yidunConfig.optString(context.getPackageName(), "empty");
                }
                LogUtil.d("businessId:" + businessId);
            }
            // A missing preference reads as 1, so launching stays on unless a stored value says
            // otherwise.
            cphoneEnableState = SharedPreferencesUtil.readInt(context,"epaysdk_local_cphone_enable_state",1);
        }
    }

    public void launchCPhone(String payMethod, String quickPayId){
        if (businessId != null && !"empty".equals(businessId) && cphoneEnableState == 1 && payMethod != null) {
            String tag = payMethod;
            // Example: "quickpay" with id "88" gives the tag "quickpay88", so picking another
            // quick-pay card counts as a new method. Any other method uses its name alone.
            if("quickpay".equals(payMethod)){
                tag = payMethod + quickPayId;
            }
            if (!TextUtils.equals(PayData.lastCheckPhonePayMethodTag,tag)) {
                // The tag is recorded before the class is loaded, so a failed load or construction
                // still blocks another launch for the same tag.
                PayData.lastCheckPhonePayMethodTag = tag;
                JSONObject params = new JSONObject();
                try {
                    params.put(payMethodKey, payMethod);
                    params.put(quickPayIdKey, quickPayId);
                    params.put(businessIdKey, businessId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    Class cls = Class.forName("com.netease.epay.sdk.cphone.CPhoneEntrance");
                    //获取有参的构造函数，如果没有添加有参构造函数这个方法会报错
                    Constructor constructor = cls.getConstructor(JSONObject.class, ControllerCallback.class);
                    if (constructor != null) {
                        // The loaded class must implement IBizEntrance; a failed cast is not among
                        // the exceptions caught below.
                        IBizEntrance instance = (IBizEntrance) constructor.newInstance(params, new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {

                            }
                        });
                        if (instance != null) {
                            instance.start(context);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    ToastUtil.show(context, "error class path" + "com.netease.epay.sdk.cphone.CPhoneEntrance");
                    LogUtil.e("Must Fix !!! error class path:com.netease.epay.sdk.cphone.CPhoneEntrance");
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
