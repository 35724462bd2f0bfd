package com.netease.mpay.anti_addiction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the logins that the anti-addiction check is to follow: the accounts new to this game
 * that the server marked, with the code of their login.
 */
public class AntiAddictionManager {
    private static final AntiAddictionManager instance = new AntiAddictionManager();
    private final Map<String, String> logins = new LinkedHashMap<>();

    public static AntiAddictionManager getInstance() {
        return instance;
    }

    public synchronized void recordLogin(String accountId, String code) {
        logins.put(accountId, code);
    }

    /** The code of the account's recorded login, or null. */
    public synchronized String getLogin(String accountId) {
        return logins.get(accountId);
    }
}
