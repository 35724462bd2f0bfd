// Stand-in for the UniSDK manager (the channel SDK host, not rebuilt here). It holds the features the
// channel offers, none by default, and notes that its exit view was opened.
package com.netease.ntunisdk.base;

import java.util.HashSet;
import java.util.Set;

public class SdkMgr {
    private static SdkMgr inst;

    public final Set<String> features = new HashSet<String>();
    public boolean exitViewOpened = false;

    public static SdkMgr getInst() {
        if (inst == null) {
            inst = new SdkMgr();
        }
        return inst;
    }

    public static void destroyInst() {
        inst = null;
    }

    public boolean hasFeature(String feature) {
        return features.contains(feature);
    }

    public void ntOpenExitView() {
        exitViewOpened = true;
    }
}
