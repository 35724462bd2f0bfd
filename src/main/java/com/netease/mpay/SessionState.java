package com.netease.mpay;

/** The state of the login across screens: whether a login the game asked for is pending. */
public class SessionState {
    private static final SessionState instance = new SessionState();

    public static class Flag {
        private boolean active;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    public final Flag pending = new Flag();

    public static SessionState getInstance() {
        return instance;
    }
}
