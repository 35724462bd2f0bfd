/*
 * Runs on the dispatch looper and handles all bookkeeping for stored records one message at a
 * time. It saves incoming records to PacManStore. Once the interval has passed and no batch is in
 * flight, it fetches a batch, groups it by type and posts it to an ExecuteHandler on another
 * thread. The executor answers with messages that delete sent records or raise the score of failed
 * and unhandled ones, then reports completion, which clears the busy flag. A game-over request
 * pushes every stored record of the given types through at once and then drops their actions.
 */
package com.netease.epay.logs.pacman;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.LruCache;

import com.netease.epay.logs.pacman.util.ValueUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DispatchHandler extends Handler {
    /**
     * Set when a batch goes to the executor and cleared by the completion (1820) or failure (1818)
     * message. Outside the main process checkExecute sets it and returns, so no batch starts
     * there.
     */
    private boolean busy = false;
    private long lastExecuteTime = -1;

    /**
     * contexts
     */
    private Context context;
    private Config config;

    private List<String> pendingGames;

    /**
     * Holds up to five recently used actions in front of the shared PacMan.actions map.
     */
    private LruCache<String, PacManAction> actionCache = new LruCache<>(5);

    private static final HandlerThread samsaraThread = PacMan.createThread("samsara");

    private ExecuteHandler executor;

    DispatchHandler(Context context, Looper looper, Config config) {
        super(looper);
        this.context = context;
        this.config = config;
        this.executor = new ExecuteHandler(this, config, samsaraThread.getLooper());
    }

    /**
     * @return the action of the specified message type.
     */
    private @Nullable
    PacManAction lookupAction(String messageType) {
        // A miss falls through to the shared registry. A type with no action is not cached, so an
        // action registered later is found on the next lookup.
        PacManAction action = actionCache.get(messageType);
        if (action == null) {
            action = PacMan.actions.get(messageType);
            if (action != null) {
                actionCache.put(messageType, action);
            }
        }

        return action;
    }

    /**
     * The callback for ExecuteHandler
     */
    private void onBatchDone(int code) {
        // Only a run tagged 1572 drops actions from the cache and the registry; onGameOver puts
        // that code in arg1 and the executor echoes it back. Ordinary batches carry 0 and change
        // nothing.
        if (PacMan.debug) {
            PacLogger.info("PM.St.handler", "onSuccess: " + code);
        }

        // 1572 marks the end of a game-over run
        if (pendingGames != null && !pendingGames.isEmpty() && code == 1572) {
            // Clear the actions cache of the finished game.
            for (String type : pendingGames) {
                actionCache.remove(type);
                PacMan.actions.remove(type);
            }

            pendingGames.clear();
            pendingGames = null;
        }
    }

    private void saveRecord(PacManRecord record) {
        // Each save also runs checkExecute, so a new record can start a batch right away once the
        // interval has passed.
        PacManStore.getInstance(context).insertRecord(record);
        checkExecute();
    }

    private void penalize(List<Long> recordIds) {
        // Unhandled records get 2 and failed sends get 1. markForFetch takes the lowest scores
        // first, so records without an action are reached later.
        PacManStore.getInstance(context).updateScore(recordIds, 2);
    }

    private void deprioritize(List<Long> recordIds) {
        PacManStore.getInstance(context).updateScore(recordIds, 1);
    }

    private Collection<ActionGroup> groupByType(List<PacManRecord> records) {
        // LinkedHashMap keeps the groups in the order each type first appears. For records 1:a,
        // 2:b, 3:a the result is group a with records 1 and 3, then group b with record 2.
        Map<String, ActionGroup> map = new LinkedHashMap<>();
        for (PacManRecord r : records) {
            ActionGroup g = map.get(r.messageType);
            if (g == null) {
                g = new ActionGroup();
                g.messageType = r.messageType;
                g.action = lookupAction(r.messageType);
                map.put(r.messageType, g);
            }

            g.addRecord(r);
        }

        return map.values();
    }

    private void checkExecute() {
        if (PacMan.debug) {
            PacLogger.debug("PM.St.handler", "checkExecute: " + isBusy());
        }

        if (!isIntervalElapsed()) {
            return;
        }

        if (isBusy()) {
            return;
        }

        if (!PacMan.inst().isMainProcess()) {
            if (PacMan.debug) {
            }
            busy = true;
            return;
        }

        executeNow();

        if (PacMan.debug) {
            PacLogger.debug("PM.St.handler", "end executeNow");
        }
    }

    private void executeNow() {
        if (PacMan.debug) {
            PacLogger.info("PM.St.handler", "-------executeNow-------");
        }

        // Tell myself later.
        busy = true;

        // The timestamp and the rescheduled 1819 are set before the fetch, so the next periodic
        // check comes one interval later even when nothing is fetched.
        lastExecuteTime = System.currentTimeMillis();
        if (hasMessages(1819)) {
            removeMessages(1819);
        }
        sendEmptyMessageDelayed(1819, config.executeInterval());

        try {
            int batchSize = config.batchSize();
            List<PacManRecord> records = null;
            try {
                // Returns any rows still marked from an earlier run before it marks new ones.
                records = PacManStore.getInstance(context).fetchBatch(batchSize);
            } catch (Exception e) {
                config.handleException(e);
            }

            if (ValueUtils.isEmpty(records)) {
                // No need to dispatch again.
                busy = false;
                return;
            }

            Collection<ActionGroup> groups = groupByType(records);
            // busy stays true until the executor posts 1820 back.
            executor.obtainMessage(1816, groups).sendToTarget();
        } catch (Exception e) {
            config.handleException(e);
        }
    }

    private void deleteSent(List<Long> ids) {
        if (!ValueUtils.isEmpty(ids)) {
            PacManStore.getInstance(context).deleteRecords(ids);
        }
    }

    private void onStart() {
        // Check the database on startup phase.
        PacManStore.getInstance(context);
        checkExecute();
    }

    private void onGameOver(List<String> messageTypes) {
        if (!PacMan.inst().isMainProcess()) {
            PacLogger.info("PM.St.handler", "Only work in main process!");
            return;
        }

        // Kept until onBatchDone sees code 1572; a second game-over before then replaces the list.
        pendingGames = new ArrayList<>(messageTypes);

        // The periodic 1819 is only posted again from executeNow, so polling resumes on a later
        // save or start.
        removeMessages(1819);
        if (isBusy()) {
            // retry the game over a second later
            removeMessages(1821);
            sendMessageDelayed(obtainMessage(1821, messageTypes), 1000);
        } else {
            removeMessages(1821);
            List<PacManRecord> records;
            try {
                busy = true;
                records = PacManStore.getInstance(context).queryByMessageTypes(messageTypes);
                if (records.isEmpty()) {
                    PacLogger.info("PM.St.handler", "Nothing should be done when game is over!");
                    busy = false;
                    // Called directly because no executor round trip will bring a completion
                    // message.
                    onBatchDone(1572);
                } else {
                    // These records are taken whatever their pm_state or score and are not marked;
                    // deletion still goes through the usual 1817 path.
                    executor.obtainMessage(1816, 1572, 0, groupByType(records)).sendToTarget();
                }
            } catch (Exception e) {
                busy = false;
                config.handleException(e);
            }
        }
    }

    boolean isBusy() {
        return busy;
    }

    boolean isIntervalElapsed() {
        if (PacMan.debug) {
        }

        // With an interval of 5000 and the last run at 10000, a check at 15000 fails (5000 is not
        // greater) and one at 15001 passes.
        return System.currentTimeMillis() - lastExecuteTime > config.executeInterval();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        try {
            switch (msg.what) {
                case 1814: // start
                    onStart();
                    break;

                case 1815: // save a record
                    saveRecord((PacManRecord) msg.obj);
                    break;

                case 1817: // records sent successfully
                    if (msg.obj instanceof List) {
                        deleteSent((List<Long>) msg.obj);
                    }
                    break;

                case 1818: // records failed to send
                    busy = false;
                    if (msg.obj instanceof List) {
                        this.deprioritize((List<Long>) msg.obj);
                    }
                    break;

                case 1822: // records without an action
                    if (msg.obj instanceof List) {
                        this.penalize((List<Long>) msg.obj);
                    }
                    break;

                case 1819: // periodic check
                    checkExecute();
                    break;

                case 1820: // execution finished
                    busy = false;
                    onBatchDone(msg.arg1);
                    break;

                case 1821: // game over
                    onGameOver((List<String>) msg.obj);
                    break;
            }
        } catch (Exception ex) {
            config.handleException(ex);
        }
    }
}
