package com.netease.mpay.server.response;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's picture-check settings of one game per login scene (7 mobile login, 14 mobile SMS
 * login), kept as its JSON in the preferences "netease_mpay__captcha_configs". A scene with no
 * setting asks for no check.
 */
public class CaptchaConfig {
    private final JSONObject scenes;

    private CaptchaConfig(JSONObject scenes) {
        this.scenes = scenes;
    }

    public static CaptchaConfig get(Context context, String gameId) {
        String stored = context.getSharedPreferences("netease_mpay__captcha_configs", Context.MODE_PRIVATE)
                .getString(gameId, "{}");
        try {
            return new CaptchaConfig(new JSONObject(stored));
        } catch (JSONException e) {
            return new CaptchaConfig(new JSONObject());
        }
    }

    public Scene forScene(int scene) {
        return new Scene(scenes.optString(String.valueOf(scene), null));
    }

    public static class Scene {
        private final String info;

        Scene(String info) {
            this.info = info;
        }

        /** The check's description, null when the scene asks for none. */
        public String getInfo() {
            return info;
        }

        /** The check's icon shows only where the scene asks for a check. */
        public void showIcon(Context context, String gameId, ImageView icon) {
            icon.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        }
    }
}
