/*
 * Holds one session id, set when the record is built.
 */
package com.netease.mpay.d.b;

public class SessionRecord {
    public String sessionId;

    public SessionRecord(String sessionId) {
        this.sessionId = sessionId;
    }
}
