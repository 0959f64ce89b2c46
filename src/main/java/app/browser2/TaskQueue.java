/*
 * Lazy singleton around one single-thread executor, so tasks submitted from any thread run one at
 * a time in the order they were submitted.
 */
package app.browser2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that runs the submitted tasks in order.
 */
public final class TaskQueue {
    private static TaskQueue instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that two first callers on different threads cannot each create their own
     * queue and executor.
     */
    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }
}
