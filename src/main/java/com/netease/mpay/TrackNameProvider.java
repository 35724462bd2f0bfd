package com.netease.mpay;

import android.content.Context;

/**
 * A screen that names itself for the click events of StatsTracker.trackPage.
 */
public interface TrackNameProvider {
    String getTrackName(Context context);
}
