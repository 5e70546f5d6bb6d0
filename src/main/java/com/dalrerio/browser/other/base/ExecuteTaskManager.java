/*
 * Process-wide singleton wrapping one single-thread executor, so tasks run in submission order and
 * never overlap.
 */
package com.dalrerio.browser.other.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ExecuteTasks one after another on a background thread. init must come before execute.
 */
public class ExecuteTaskManager {

    private static final ExecuteTaskManager INSTANCE = new ExecuteTaskManager();

    private ExecutorService executor;

    public static ExecuteTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized and null-checked so repeated init calls keep the first executor.
     */
    public synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void execute(ExecuteTask task) {
        // Before init, executor is null and this call throws NullPointerException.
        executor.execute(task::doTask);
    }
}
