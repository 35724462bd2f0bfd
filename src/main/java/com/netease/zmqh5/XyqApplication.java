package com.netease.zmqh5;

import android.app.Application;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.qconfig.ConfigConstants;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.risk_info.RiskInfo;
import com.netease.epay.sdk.datac.config.DataCollectConfig;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

/**
 * The application: it registers the lifecycle handler that logs foreground and background, and
 * starts the epay remote config, data collection and event reporting.
 */
public class XyqApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationLifeCycleHandler handler = new ApplicationLifeCycleHandler();
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);

        // epay: remote config (defaults or stored values), then data points and event reporting
        // as the config's batch settings say.
        BaseData.appContext = this;
        BaseData.riskInfo = RiskInfo.createRiskInfo(this).toJson();
        ConfigQuery.getInstance().preInit();
        DataCollectConfig dataCollectConfig = (DataCollectConfig) ConfigQuery.getInstance()
                .queryCfg(ConfigConstants.KEY_DC_BATCH_HUBBLE_CONFIG, new DataCollectConfig());
        DataCollect.init(this, BaseData.appId, dataCollectConfig.size);
        PacManHelper.init(this, BaseData.uuid_HABO, dataCollectConfig.enableBatchHubblePost);
    }
}
