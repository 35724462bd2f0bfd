package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.datacoll.DataPoint;

/**
 * Sees each data point as DataCollect takes it.
 */
public interface DCListener {
    void dc(DataPoint dp);
}
