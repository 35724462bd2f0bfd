package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.Navigator;

/**
 * What a screen is opened with. Navigator keeps the params object in memory (listeners are not
 * Parcelable) and the Intent carries its key; a params class built from the Intent copies the
 * kept object's fields.
 */
public class BaseIntentParams {
    private final String gameId;
    private final String uid;
    private final MpayConfig config;

    public static class Builder {
        final String gameId;
        final String uid;
        final MpayConfig config;

        public Builder(String gameId, String uid, MpayConfig config) {
            this.gameId = gameId;
            this.uid = uid;
            this.config = config;
        }
    }

    public BaseIntentParams(Builder builder) {
        gameId = builder.gameId;
        uid = builder.uid;
        config = builder.config != null ? builder.config : new MpayConfig();
    }

    protected BaseIntentParams(BaseIntentParams source) {
        this(new Builder(source.gameId, source.uid, source.config));
    }

    public BaseIntentParams(Intent intent) {
        this(stored(intent));
    }

    /**
     * The params object that the Intent was started with (a blank one when it has none).
     */
    protected static BaseIntentParams stored(Intent intent) {
        BaseIntentParams params = Navigator.getParams(intent);
        return params != null ? params : new BaseIntentParams(new Builder(null, null, null));
    }

    public String getGameId() {
        return gameId;
    }

    public String getUid() {
        return uid;
    }

    public MpayConfig getConfig() {
        return config;
    }

    /** Ends the screen with the result for its opener; a screen already ended with it keeps it. */
    public void returnResult(Activity activity, ActivityResult result) {
        if (!activity.isFinishing()) {
            result.applyTo(activity);
        }
    }
}
