/*
 * Runs batches of grouped records on the executor thread and reports each outcome back to the
 * DispatchHandler as a message. Ids of records whose action succeeded go back as 1817, those that
 * failed or threw as 1818, and those with no action as 1822. One 1820 message then carries the
 * code it was given. Each group is split into chunks of the action's preferred size, and the
 * action runs once per chunk on just the data strings.
 */
package com.netease.epay.logs.pacman;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.netease.epay.logs.pacman.util.ValueUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ExecuteHandler extends Handler {
    private DispatchHandler dispatcher;
    private Config config;

    ExecuteHandler(DispatchHandler dispatcher, Config config, Looper looper) {
        super(looper);
        this.config = config;
        this.dispatcher = dispatcher;
    }

    private void sendIds(int what, List<PacManRecord> records) {
        List<Long> ids = new LinkedList<>();
        for (PacManRecord record : records) {
            ids.add(record.id);
        }
        dispatcher.obtainMessage(what, ids).sendToTarget();
    }

    private void executeAction(@Nullable PacManAction action, LinkedList<PacManRecord> batch) {
        if (action == null) return;

        // Prepare the batch
        LinkedList<String> data = new LinkedList<>();
        for (PacManRecord r : batch) {
            data.add(r.data);
        }

        boolean result = false;

        try {
            // A thrown exception leaves result false, so those records are deprioritized and kept.
            result = action.execute(data);
        } catch (Exception e) {
            config.handleException(e);
        }

        if (result) {
            sendDelete(batch);
        } else {
            sendDeprioritize(batch);
        }

        // sendIds has already copied the ids into a new list, so clearing the batch does not empty
        // the message sent.
        batch.clear();
    }

    private void sendDelete(List<PacManRecord> records) {
        sendIds(1817, records);
    }

    private void sendPenalize(List<PacManRecord> records) {
        sendIds(1822, records);
    }

    private void sendDeprioritize(List<PacManRecord> records) {
        sendIds(1818, records);
    }

    /**
     * Split the records to several batches, and execute the action on each.
     *
     * @param group An action with a batch of matching records
     */
    void dispatchGroup(ActionGroup group) {
        if (ValueUtils.isEmpty(group.action)) {
            sendPenalize(group.records);
            return;
        }

        PacManAction action = group.action;

        // actionMode is the chunk size; zero or a negative value means one chunk for the whole
        // group.
        int batchSize = action.actionMode();
        if (batchSize <= 0) {
            batchSize = Integer.MAX_VALUE;
        }

        // For 7 records and size 3, ceil(7/3) is 3 chunks of 3, 3 and 1. With MAX_VALUE the
        // quotient is tiny and rounds up to 1. An empty group gives 0, yet the do-while still
        // builds one empty chunk.
        int batches = (int) Math.round(Math.ceil(1f * group.records.size() / batchSize));

        // Split the batch by the batchSize.
        int n = group.records.size();
        LinkedList<LinkedList<PacManRecord>> batchRecords = new LinkedList<>();

        int i = 0;
        do {
            LinkedList<PacManRecord> batch = new LinkedList<>();
            for (int j = 0; j < batchSize && i * batchSize + j < n; j += 1) {
                batch.add(group.records.get(i * batchSize + j));
            }

            batchRecords.add(batch);
        } while (++i < batches);

        for (LinkedList<PacManRecord> batch : batchRecords) {
            executeAction(action, batch);
        }
    }

    void dispatchGroups(Collection<ActionGroup> groups) {
        for (ActionGroup group : groups) {
            dispatchGroup(group);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1816: // execute
                int code = msg.arg1;
                try {
                    dispatchGroups((Collection<ActionGroup>) msg.obj);
                } catch (Exception e) {
                    config.handleException(e);
                }

                // report completion
                dispatcher.obtainMessage(1820, code, 0).sendToTarget();
                break;
        }
    }
}
