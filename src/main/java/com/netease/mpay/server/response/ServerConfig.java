/*
 * Parses the stored JSON once for the type list but keeps the JSON object itself, so grouped,
 * labels and titles are read again on each call. buildLoginList turns the types into sections of
 * ShareLoginItem, using getLoginItem for each type's label and title with string resource
 * fallbacks. isSupported also asks LoginTypes whether the type can run here.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.R;
import com.netease.mpay.data.common.LoginTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The server's settings of the shared-account login of one game, kept per game in the
 * preferences "netease_mpay__server_config" as the server's JSON: the login types offered
 * ("loginTypes", by default account then mobile), whether they are grouped, their labels and
 * titles. A copy for the ticket login sets ticketLogin: there a login that gave no ticket falls
 * back to the chooser.
 */
public class ServerConfig {
    /**
     * copy() carries this flag over to the new config.
     */
    public boolean ticketLogin;
    private final Context context;
    private final JSONObject json;
    private ArrayList<Integer> loginTypes = new ArrayList<>();

    private ServerConfig(Context context, JSONObject json) {
        // Only the application context is kept, so a config outliving a screen holds no Activity.
        this.context = context.getApplicationContext();
        this.json = json;
        JSONArray types = json.optJSONArray("loginTypes");
        for (int i = 0; types != null && i < types.length(); i++) {
            loginTypes.add(types.optInt(i));
        }
        // Defaults apply only when the key is missing or not an array; an empty array gives an
        // empty list, so no type is offered.
        if (types == null) {
            loginTypes.add(7);
            loginTypes.add(1);
        }
    }

    public static ServerConfig load(Context context, String appId) {
        String stored = context.getSharedPreferences("netease_mpay__server_config", Context.MODE_PRIVATE)
                .getString(appId, "{}");
        try {
            return new ServerConfig(context, new JSONObject(stored));
        } catch (JSONException e) {
            // Stored text that is not a JSON object falls back to the defaults instead of failing.
            return new ServerConfig(context, new JSONObject());
        }
    }

    public ServerConfig copy() {
        // The JSON object is shared with the copy, while the type list is copied, so setLoginTypes
        // or edits on one list do not reach the other.
        ServerConfig copy = new ServerConfig(context, json);
        copy.ticketLogin = ticketLogin;
        copy.loginTypes = new ArrayList<>(loginTypes);
        return copy;
    }

    public void setLoginTypes(ArrayList<Integer> loginTypes) {
        // The list is kept by reference, so the caller's later changes to it show here.
        this.loginTypes = loginTypes;
    }

    /** The login types to list; without account login (accountEnabled false) type 7 is left out. */
    public ShareLoginItem.ShareLoginList buildLoginList(Context context, boolean accountEnabled) {
        ShareLoginItem.ShareLoginList list = new ShareLoginItem.ShareLoginList();
        list.grouped = json.optBoolean("grouped");
        ShareLoginItem.Section section = null;
        for (int type : loginTypes) {
            if (type == 7 && !accountEnabled) {
                continue;
            }
            // Grouped puts each type in its own section; otherwise one section holds all. Types
            // [7, 1, 14] with accountEnabled false give sections [1] and [14] when grouped, or one
            // section [1, 14].
            if (section == null || list.grouped) {
                section = new ShareLoginItem.Section();
                list.sections.add(section);
            }
            section.items.add(getLoginItem(type));
        }
        return list;
    }

    public ShareLoginItem getLoginItem(int type) {
        JSONObject labels = json.optJSONObject("labels");
        JSONObject titles = json.optJSONObject("titles");
        // Labels and titles are keyed by the type as text, such as "14"; a missing key falls back
        // to the default.
        String label = labels != null ? labels.optString(String.valueOf(type), null) : null;
        String title = titles != null ? titles.optString(String.valueOf(type), null) : null;
        return new ShareLoginItem(type, label != null ? label : defaultLabel(type),
                title != null ? title : context.getString(R.string.netease_mpay__share_login_title));
    }

    public ShareLoginItem getLoginTitle(int type) {
        return getLoginItem(type);
    }

    private String defaultLabel(int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.netease_mpay__login_by_mobile);
            case 7:
                return context.getString(R.string.netease_mpay__share_login_account);
            case 14:
                return context.getString(R.string.netease_mpay__share_login_sms);
            case 18:
                return context.getString(R.string.netease_mpay__share_login_battle_net);
            default:
                // Types without their own string get the generic label with the type number
                // formatted in.
                return context.getString(R.string.netease_mpay__share_login_other, type);
        }
    }

    public boolean isSupported(Context context, int loginType) {
        // A type must be both listed for this game and available in LoginTypes.
        return loginTypes.contains(loginType) && LoginTypes.isAvailable(loginType);
    }
}
