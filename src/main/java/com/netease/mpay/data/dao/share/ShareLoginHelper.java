package com.netease.mpay.data.dao.share;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.mpay.data.model.Account;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The logins the games share with one another, kept as JSON in the preferences
 * "netease_mpay__share_logins" that every game on the device reads.
 */
public class ShareLoginHelper {
    private static final Gson gson = new Gson();

    static List<ShareLogin> load(Context context) {
        List<ShareLogin> logins = gson.fromJson(preferences(context).getString("logins", null),
                new TypeToken<List<ShareLogin>>() {
                }.getType());
        return logins != null ? logins : new ArrayList<ShareLogin>();
    }

    static void save(Context context, List<ShareLogin> logins) {
        preferences(context).edit().putString("logins", gson.toJson(logins)).apply();
    }

    private static android.content.SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("netease_mpay__share_logins", Context.MODE_PRIVATE);
    }

    /** Shares a login of this game with the others, in place of the account's earlier one. */
    public static void share(Context context, ShareLogin login) {
        List<ShareLogin> logins = load(context);
        remove(logins, login.accountId);
        logins.add(login);
        save(context, logins);
    }

    static void remove(List<ShareLogin> logins, String accountId) {
        for (int i = logins.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(logins.get(i).accountId, accountId)) {
                logins.remove(i);
            }
        }
    }

    /** The logins the other games share. */
    public static List<ShareLogin> loadShareLogins(Context context, String appId) {
        List<ShareLogin> logins = new ArrayList<>();
        for (ShareLogin login : load(context)) {
            if (!TextUtils.equals(login.appId, appId)) {
                logins.add(login);
            }
        }
        return logins;
    }

    /** The logins whose account is not among the keys. */
    public static List<ShareLogin> filterLogins(List<ShareLogin> logins, Set<String> keys) {
        List<ShareLogin> left = new ArrayList<>();
        for (ShareLogin login : logins) {
            if (!keys.contains(login.accountId)) {
                left.add(login);
            }
        }
        return left;
    }

    public static Set<String> toKeys(List<Account> accounts) {
        Set<String> keys = new HashSet<>();
        for (Account account : accounts) {
            keys.add(account.id);
        }
        return keys;
    }
}
