/*
 * Keeps a game's account data in its own SharedPreferences file, one JSON string per key:
 * "accounts" holds the account list, "sessions" the session list and "session" the Session state.
 * Entry loads and saves one key with Gson, and Accounts, Sessions and Preferences are views built
 * on it. Each accessor returns a new view, and nothing is cached. Every read parses the stored
 * JSON again, and every change loads the whole list, edits it and writes it back.
 */
package com.netease.mpay.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.d.b.SessionRecord;
import com.netease.mpay.storage.model.AccountData;
import com.netease.mpay.storage.model.Session;

import java.util.ArrayList;

/**
 * The account store of one game, on SharedPreferences: the accounts, the login sessions and the
 * session state (permissions asked, agreement). Each entry is kept as JSON. d.AccountStore and
 * data.AccountStore hand on to this class.
 */
public class AccountStore {
    private static final Gson gson = new Gson();
    private final SharedPreferences preferences;

    public AccountStore(Context context, String gameId) {
        // The game id is added to a fixed prefix, so each game's data sits in its own file, and
        // the same id always opens the same file.
        preferences = context.getSharedPreferences("netease_mpay__" + gameId, Context.MODE_PRIVATE);
    }

    /**
     * One stored entry: load gives a new empty object when nothing is stored.
     */
    public class Entry<T> {
        private final String key;
        private final Class<T> type;

        public Entry(String key, Class<T> type) {
            this.key = key;
            this.type = type;
        }

        public T load() {
            // For a missing key, getString gives null and Gson gives null for it, which leads to
            // the empty fallback below.
            T value = gson.fromJson(preferences.getString(key, null), type);
            if (value != null) {
                return value;
            }
            try {
                // The fallback needs a public no-argument constructor. AccountList, SessionList,
                // AccountData and Session all have one, so a first read gives an empty list or
                // state.
                return type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        public void save(T value) {
            // apply writes to disk in the background, but later loads through the same preferences
            // see the new value at once.
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    public static class AccountList {
        public ArrayList<AccountRecord> items = new ArrayList<>();
    }

    public static class SessionList {
        public ArrayList<SessionRecord> items = new ArrayList<>();
    }

    public class Accounts {
        private final Entry<AccountList> entry = new Entry<>("accounts", AccountList.class);

        public AccountList read() {
            return entry.load();
        }

        public AccountRecord getById(String userId) {
            for (AccountRecord record : read().items) {
                if (TextUtils.equals(record.userId, userId)) {
                    return record;
                }
            }
            return null;
        }

        public AccountRecord getByUid(String uid) {
            return getById(uid);
        }

        /**
         * Adds the account or replaces the one with its user id.
         */
        public void save(AccountRecord account) {
            // Only the first record with the same user id is removed, and then the account goes to
            // the end, so the list keeps the latest save last.
            AccountList list = read();
            for (int i = 0; i < list.items.size(); i++) {
                if (TextUtils.equals(list.items.get(i).userId, account.userId)) {
                    list.items.remove(i);
                    break;
                }
            }
            list.items.add(account);
            entry.save(list);
        }
    }

    public class Sessions {
        private final Entry<SessionList> entry = new Entry<>("sessions", SessionList.class);

        public SessionRecord getLatest() {
            ArrayList<SessionRecord> items = entry.load().items;
            // add appends, so the last session is the newest; an empty list gives null.
            return items.isEmpty() ? null : items.get(items.size() - 1);
        }

        public void add(SessionRecord session) {
            SessionList list = entry.load();
            list.items.add(session);
            entry.save(list);
        }
    }

    public class Preferences {
        public Session getSession() {
            return permissions().load();
        }

        public void saveSession(Session session) {
            permissions().save(session);
        }

        public AccountData getAccountData() {
            // Reads the same key as Accounts, typed as AccountData, which has the AccountList
            // fields.
            return new Entry<>("accounts", AccountData.class).load();
        }
    }

    public Accounts accounts() {
        return new Accounts();
    }

    public Accounts getAccounts() {
        return accounts();
    }

    public Sessions getSessions() {
        return new Sessions();
    }

    /**
     * The session state: the permission names asked so far and the agreement.
     */
    public Entry<Session> permissions() {
        return new Entry<>("session", Session.class);
    }

    public Preferences getPreferences() {
        return new Preferences();
    }
}
