/*
 * Holds one message type, the action looked up for it (null when none is registered), and that
 * type's records in the order they arrived.
 */
package com.netease.epay.logs.pacman;

import android.support.annotation.RestrictTo;

import java.util.LinkedList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActionGroup {
    public String messageType;
    public PacManAction action;

    public List<PacManRecord> records = new LinkedList<>();

    public void addRecord(PacManRecord record) {
        records.add(record);
    }
}
