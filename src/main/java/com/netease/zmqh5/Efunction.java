/*
 * Keeps one instance, made on first use, that holds the current activity given through setContext.
 */
package com.netease.zmqh5;

import android.app.Activity;

/**
 * Holds the running activity for the shell's functions.
 */
public class Efunction {
    private static Efunction instance;
    private Activity context;

    public static Efunction getInstance() {
        // Made on the first call; each setContext replaces the activity held before.
        if (instance == null) {
            instance = new Efunction();
        }
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }
}
