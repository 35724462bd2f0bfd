package com.netease.epay.logs.pacman;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;

import com.netease.epay.logs.pacman.util.ProcessUtils;
import com.netease.epay.logs.pacman.util.ValueUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PacMan {
    public interface Factory {
        void run();
    }

    private static Factory factory;

    static HandlerThread createThread(String name) {
        HandlerThread thread = new HandlerThread(name, Process
                .THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread;
    }

    private static final HandlerThread dispatchThread = createThread("Stomach");

    private static volatile @Nullable
    PacMan instance = null;
    private static final PacMan noopInstance = new PacMan(null, null);

    public static boolean debug = false;

    private Context context;
    private DispatchHandler handler;
    private Config config;

    static final Map<String, PacManAction> actions =
            new ConcurrentHashMap<>();

    private PacMan(Context context, Config config) {
        if (context != null) {
            this.config = config;
            this.context = context;
            handler = new DispatchHandler(this.context, dispatchThread.getLooper(), config);
            // start message
            handler.obtainMessage(1814).sendToTarget();
        }
    }

    public static PacMan init(Context context, Config config) {
        if (instance == null) {
            synchronized (PacMan.class) {
                if (instance == null) {
                    instance = new PacMan(context, config);
                }
            }
        }

        return instance;
    }

    @SuppressWarnings("ConstantConditions")
    public static PacMan inst() {
        if (instance == null) {
            if (factory != null) {
                synchronized (PacMan.class) {
                    factory.run();
                }
            }

            // The no-op instance is returned, not kept, so a later init still creates the real one.
            if (instance == null) {
                return noopInstance;
            }
        }

        return instance;
    }

    /**
     * Register an action to current stomach
     *
     * @param messageType The message type
     * @param action      The action
     * @return always true; an action already registered for the messageType is replaced.
     */
    public static boolean registerActions(String messageType, PacManAction action) {
        actions.put(messageType, action);
        return true;
    }

    public static synchronized void setupFactory(Factory factory) {
        if (PacMan.factory == null) {
            PacMan.factory = factory;
        }
    }

    Config getConfig() {
        return config;
    }

    boolean isMainProcess() {
        return ProcessUtils.isMainProcess(context);
    }

    /**
     * Stuff the stomach with the data
     *
     * @param messageType The message type
     * @param data        The record
     * @return true if the record was handed over, false if no instance was created or the data or
     * messageType is empty
     */
    public boolean eat(String messageType, String data) {
        if (this == noopInstance) {
            PacLogger.error("PM.Main", "No instance created!!!");
            return false;
        }
        Message msg;
        if (ValueUtils.isEmpty(data) || ValueUtils.isEmpty(messageType)) {
            PacLogger.info("PM.Main", "data or messageType is empty! omit!!");
            return false;
        }
        // save message
        msg = handler.obtainMessage(1815, new PacManRecord(data, messageType));
        handler.sendMessage(msg);
        return true;
    }

    /**
     * Tell the stomach that the game is over, let it do some stuff
     *
     * @param messageTypes A batch of messageTypes
     */
    public void gameOver(String[] messageTypes) {
        if (messageTypes == null || messageTypes.length == 0) {
            return;
        }

        if (this == noopInstance) {
            return;
        }

        // game over message
        handler.obtainMessage(1821, Arrays.asList(messageTypes)).sendToTarget();
    }
}
