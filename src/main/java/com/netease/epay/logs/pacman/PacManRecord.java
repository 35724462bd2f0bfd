/*
 * Carries one stored item: its data string, its message type and its database row id. The id stays
 * 0 until the record is read back from the store.
 */
package com.netease.epay.logs.pacman;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class PacManRecord {
    String data;
    String messageType;
    long id;

    public PacManRecord(String data, String messageType) {
        this.data = data;
        this.messageType = messageType;
    }

    public PacManRecord(String data, String messageType, long id) {
        this.data = data;
        this.messageType = messageType;
        this.id = id;
    }
}
