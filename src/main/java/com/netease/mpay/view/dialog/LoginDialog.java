package com.netease.mpay.view.dialog;

/** The password login form of the shared-account chooser. */
public class LoginDialog {
    /** Told when a login failed, so that the form can be filled again. */
    public interface Callback {
        void reset();
    }
}
