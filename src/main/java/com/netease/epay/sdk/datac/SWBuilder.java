/*
 * Prefills a Watch.Builder from global SDK state, so callers only set the event-specific fields
 * before build(). The superclass defaults for action, URL, error code and system version are
 * already in place when this constructor runs. The values here are read once, at construction, so
 * later changes to the globals do not reach an existing builder.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.brick.guard.NetworkUtils;
import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.soldier.Watch;

// 用当前 SDK 环境和顶层业务数据预填充打点字段
public class SWBuilder extends Watch.Builder {
    public SWBuilder() {
        longitude = String.valueOf(BaseData.longitude);
        latitude = String.valueOf(BaseData.latitude);
        appChannel = BaseData.appChannel;
        sdkChannel = CoreData.scenes != null ? CoreData.scenes.channel : "";
        hostAppVer = BaseData.appVersionFromSelf;
        hostAppId = BaseData.appId;
        deviceModel = BaseConstants.PHONE_MODEL_NAME;
        sdkVer = "android7.4.0";
        netWorkType = NetworkUtils.getNetworkState(FrameworkActivityManager.getInstance().currentActivity());
        // Order fields come from the top-most business bus; when there is none they stay unset and
        // only the user name is added.
        CustomerDataBus customerDataBus = ControllerRouter.getTopBus();
        if (customerDataBus != null) {
            orderPID = customerDataBus.orderPlatformId;
            sessionId(customerDataBus.sessionId);
            orderID(customerDataBus.orderId);
            timeStamp(customerDataBus.timeStamp);
        }
        userName(BaseData.accountId);
    }
}
