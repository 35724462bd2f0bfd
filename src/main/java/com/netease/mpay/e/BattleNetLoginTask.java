package com.netease.mpay.e;

import android.app.Activity;

/** Logs in with the ST ticket that the Battle.net page handed back. */
public class BattleNetLoginTask extends LoginTask {
    public BattleNetLoginTask(Activity activity, String gameId, String uid, String loginExtras, String st,
                              Callback callback) {
        super(activity, "login/battle_net", gameId, uid, loginExtras, callback);
        param("st", st);
    }
}
