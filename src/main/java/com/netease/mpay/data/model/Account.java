package com.netease.mpay.data.model;

/**
 * An account of the shared-account login: its id, its login token (null when it must log in
 * again), the login type it used, whether it came from another game (isShared), whether the server
 * still takes it (valid) and whether it is logged in now.
 */
public class Account {
    public String id;
    public String token;
    public int loginType;
    public boolean isShared;
    public boolean valid = true;
    public boolean loggedIn;
}
