package com.letv.android.client.task.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the SDK's background tasks: a task runs once on the shared pool, and can be cancelled.
 */
public abstract class LetvBaseTaskImpl {

    protected static final TaskPool mThreadPool = new TaskPool();

    protected boolean isCancel = false;

    /** Runs the task's work on a pool thread. */
    public abstract boolean run();

    public void cancel() {
        isCancel = true;
    }

    /** The pool the tasks run on. */
    public static class TaskPool {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public void addNewTask(final LetvBaseTaskImpl task) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
    }
}
