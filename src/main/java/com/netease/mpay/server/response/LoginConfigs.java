package com.netease.mpay.server.response;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;

import com.netease.mpay.storage.config.SdkSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The login settings of one game: a LoginConfig per login type (7 account, 18 Battle.net) and the
 * account providers. They are kept per game in the preferences "netease_mpay__login_configs" as
 * the server's JSON. Without a stored one, a game has the default provider and Battle.net login
 * starts at the mpay server's page, which sends the browser back to redirectUrl.
 */
public class LoginConfigs {
    private final SparseArray<LoginConfig> configs = new SparseArray<>();
    private final ArrayList<ProviderConfig> providers = new ArrayList<>();

    private LoginConfigs(JSONObject json) {
        JSONArray types = json.optJSONArray("configs");
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject type = types.optJSONObject(i);
            configs.put(type.optInt("type"), new LoginConfig(type));
        }
        JSONArray list = json.optJSONArray("providers");
        for (int i = 0; list != null && i < list.length(); i++) {
            providers.add(new ProviderConfig(list.optJSONObject(i)));
        }
    }

    public static LoginConfigs get(Context context, String gameId) {
        String stored = context.getSharedPreferences("netease_mpay__login_configs", Context.MODE_PRIVATE)
                .getString(gameId, "{}");
        LoginConfigs configs;
        try {
            configs = new LoginConfigs(new JSONObject(stored));
        } catch (JSONException e) {
            configs = new LoginConfigs(new JSONObject());
        }
        if (configs.configs.get(18) == null) {
            String server = SdkSettings.current.getServerUrl(context);
            try {
                configs.configs.put(18, new LoginConfig(new JSONObject()
                        .put("url", server + "battlenet/login?redirect=" + Uri.encode(server + "battlenet/done"))
                        .put("redirectUrl", server + "battlenet/done")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return configs;
    }

    /** The settings of a login type; a type the server did not set gets empty ones. */
    public LoginConfig getConfig(int type) {
        LoginConfig config = configs.get(type);
        return config != null ? config : new LoginConfig(new JSONObject());
    }

    /** The account providers; with none configured, the one default provider. */
    public ArrayList<ProviderConfig> getProviders(Context context) {
        if (providers.isEmpty()) {
            providers.add(new ProviderConfig(new JSONObject()));
        }
        return providers;
    }

    public ProviderConfig getProvider(int index) {
        return providers.get(index);
    }
}
