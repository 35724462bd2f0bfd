package com.netease.mpay.storage.model;

import java.util.HashSet;

/**
 * The stored state of a game's login: the permission names asked once already and the agreement
 * status (1 agreed, 2 declined).
 */
public class Session {
    public int agreeStatus;
    private HashSet<String> permissions = new HashSet<>();

    public boolean contains(String permission) {
        return permissions.contains(permission);
    }

    public void add(String permission) {
        permissions.add(permission);
    }
}
