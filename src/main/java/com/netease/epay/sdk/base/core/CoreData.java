package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.model.EpayScenes;

/**
 * The business running now and the scene the SDK was started in.
 */
public class CoreData {
    public static EpayBiz biz = EpayBiz.ORIGINAL_BIZ;
    public static EpayScenes scenes;

    /**
     * Whether the SDK runs in the Kaola scene, which has its own layouts.
     */
    public static boolean inKaola() {
        return scenes == EpayScenes.KAOLA;
    }
}
