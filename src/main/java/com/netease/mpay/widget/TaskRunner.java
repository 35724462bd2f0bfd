package com.netease.mpay.widget;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's blocking work (server calls, pay SDKs) off the UI thread.
 */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskRunner getInstance() {
        return instance;
    }

    public void execute(Activity activity, Runnable task) {
        executor.execute(task);
    }
}
