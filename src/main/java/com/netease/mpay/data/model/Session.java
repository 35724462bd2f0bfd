package com.netease.mpay.data.model;

/** The login state of a game: privacyState 1 agreed, 2 declined, else the config's default. */
public class Session {
    public int privacyState;
}
