/*
 * Lazily creates a single process-wide TaskExecutor. getInstance is synchronized, so concurrent
 * first calls share one instance. execute hands each Runnable to a cached pool that reuses idle
 * threads and starts new ones when none are free.
 */
package com.example.zerocloud.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background pool. It is unbounded, since transfer tasks wait on one another (a
 * downloader waits for its read tasks, an upload for its write tasks).
 */
public class TaskExecutor {
    private static TaskExecutor instance;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null)
            instance = new TaskExecutor();
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
