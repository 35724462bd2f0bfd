/*
 * Extends the data-point wrapper with SDK business context: an optional bizType attribute, and on
 * build the cached step sequence and business description, appended just before the base build.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.DataPoint;
import com.netease.epay.sdk.base.datacoll.DataPointWrapper;

public class SdkDataPointWrapper extends DataPointWrapper {
    public DataPointWrapper bizType(boolean fromForgetPwd) {
        String bizType = CoreData.biz.getEpayNetReqVal(fromForgetPwd);
        if (bizType != null) {
            appendAttrs("bizType", bizType);
        }
        return this;
    }

    @Override
    public DataPoint build() {
        appendAttrs("businessSequence", DataPointCaches.readSteps());
        appendAttrs("businessType", CoreData.biz.getDataPointDesp());
        return super.build();
    }
}
