/*
 * Provides one shared, lazily created executor that runs submitted tasks on a cached thread pool,
 * which creates threads as needed and reuses idle ones.
 */
package com.android.eyeshield.task;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static TaskExecutor instance;

    private ExecutorService executor;

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    private TaskExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Null tasks are logged and dropped rather than passed to the pool.
     */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            Log.e("TaskService", "task error,runnable is null");
            return;
        }
        executor.execute(runnable);
    }
}
