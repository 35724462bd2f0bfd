package com.netease.mpay.intent;

import android.content.Intent;

/** What the Battle.net login page is opened with. */
public class BattleNetLoginParams extends LoginIntentParams {
    public BattleNetLoginParams(Builder builder, String loginExtras) {
        super(builder, loginExtras, true, null);
    }

    public BattleNetLoginParams(Intent intent) {
        super(intent);
    }
}
