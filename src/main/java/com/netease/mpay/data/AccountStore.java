package com.netease.mpay.data;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.data.model.Account;
import com.netease.mpay.data.model.LoginConfig;
import com.netease.mpay.data.model.Session;
import com.netease.mpay.data.model.ShareAccounts;

/**
 * The shared-account login's view of a game's store; storage.AccountStore keeps the entries: the
 * accounts ("share_accounts"), the active account of each account system ("active_<accountId>")
 * and the settings ("login_config"). The session is the one the other login screens keep.
 */
public class AccountStore {
    private final com.netease.mpay.storage.AccountStore store;

    public AccountStore(Context context, String appId) {
        store = new com.netease.mpay.storage.AccountStore(context, appId);
    }

    public class SessionStore {
        public Session getSession() {
            Session session = new Session();
            session.privacyState = store.getPreferences().getSession().agreeStatus;
            return session;
        }

        public void saveSession(Session session) {
            com.netease.mpay.storage.model.Session stored = store.getPreferences().getSession();
            stored.agreeStatus = session.privacyState;
            store.getPreferences().saveSession(stored);
        }

        public LoginConfig getConfig() {
            return store.new Entry<>("login_config", LoginConfig.class).load();
        }
    }

    public class Accounts {
        private final com.netease.mpay.storage.AccountStore.Entry<ShareAccounts> entry =
                store.new Entry<>("share_accounts", ShareAccounts.class);

        private com.netease.mpay.storage.AccountStore.Entry<String> active(String accountId) {
            return store.new Entry<>("active_" + accountId, String.class);
        }

        public ShareAccounts loadShareAccounts() {
            return entry.load();
        }

        public void save(ShareAccounts accounts) {
            entry.save(accounts);
        }

        public Account findAccount(String id) {
            return findIn(loadShareAccounts(), id);
        }

        public Account findActiveAccount(String accountId) {
            String id = active(accountId).load();
            return TextUtils.isEmpty(id) ? null : findAccount(id);
        }

        /** The active account while it is logged in. */
        public Account findCurrentAccount(String accountId) {
            Account account = findActiveAccount(accountId);
            return account != null && account.valid && account.loggedIn ? account : null;
        }

        /** Makes the account the active one of the account system, logged out until it logs in again. */
        public void setActiveAccount(String id, String accountId) {
            ShareAccounts accounts = loadShareAccounts();
            for (Account account : accounts.accounts) {
                if (TextUtils.equals(account.id, id)) {
                    account.loggedIn = false;
                }
            }
            save(accounts);
            active(accountId).save(id);
        }

        /** Stores a logged-in account as the active and last one. */
        public void saveLogin(Account login, String accountId) {
            ShareAccounts accounts = loadShareAccounts();
            Account old = findIn(accounts, login.id);
            if (old != null) {
                accounts.accounts.remove(old);
            }
            login.loggedIn = true;
            accounts.accounts.add(login);
            accounts.lastAccountId = login.id;
            save(accounts);
            active(accountId).save(login.id);
        }

        /** Drops the account's token: the server no longer takes its login. */
        public void expire(String id) {
            ShareAccounts accounts = loadShareAccounts();
            Account account = findIn(accounts, id);
            if (account != null) {
                account.token = null;
                account.valid = false;
                account.loggedIn = false;
                save(accounts);
            }
        }

        private Account findIn(ShareAccounts accounts, String id) {
            for (Account account : accounts.accounts) {
                if (TextUtils.equals(account.id, id)) {
                    return account;
                }
            }
            return null;
        }
    }

    public SessionStore getSessionStore() {
        return new SessionStore();
    }

    public Accounts getAccountStore() {
        return new Accounts();
    }
}
