package com.netease.mpay.data.model;

import java.util.ArrayList;
import java.util.List;

/** The accounts that logged in on this game, and the last one. */
public class ShareAccounts {
    public List<Account> accounts = new ArrayList<>();
    public String lastAccountId;
}
