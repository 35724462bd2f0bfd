package com.netease.mpay.storage.model;

import com.netease.mpay.storage.AccountStore;

/** The stored accounts of a game as the login pages read them, the latest last. */
public class AccountData extends AccountStore.AccountList {
}
