/*
 * Passes Runnables to one shared pool through the eagerly built singleton.
 */
package com.netease.epay.sdk.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class BackgroundDispatcher {
    private static final BackgroundDispatcher instance = new BackgroundDispatcher();
    /**
     * A cached pool makes threads as needed and reuses idle ones, so tasks may run at the same
     * time and in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static BackgroundDispatcher getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
