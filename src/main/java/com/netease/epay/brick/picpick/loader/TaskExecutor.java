/*
 * Holds one lazily created, process-wide thread pool for background tasks, with execute, remove
 * and shutdown passing straight through to it. shutdown stops the pool and clears the singleton,
 * so the next getInstance call builds a fresh pool.
 */
package com.netease.epay.brick.picpick.loader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile TaskExecutor instance;

    private ThreadPoolExecutor pool;

    private TaskExecutor() {
        //Create a new thread pool which keeps at most 3 threads alive and will be terminated after 10 seconds idle
        pool = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the three core threads end after 10 idle seconds, so an unused pool holds no
        // threads; the unbounded queue makes work beyond three tasks wait rather than be rejected.
        pool.allowCoreThreadTimeOut(true);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        try {
            pool.execute(runnable);
        } catch (Exception e) {
            // Any exception, e.g. a rejection by a pool already shut down, is printed and
            // swallowed, so callers never see it.
            e.printStackTrace();
        }

    }

    public void shutdown() {
        try {
            pool.shutdownNow();
            pool = null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(Runnable runnable) {
        if (runnable != null) {
            try {
                // Only a task still waiting in the queue is removed; one already running carries
                // on.
                pool.remove(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
