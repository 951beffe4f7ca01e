/*
 * Runs added tasks one at a time, in the order added, on a single worker thread.
 */
package network.task.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskEngine {
    ExecutorService mExecutorService = null;

    public TaskEngine() {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    public void addTask(Task tx) {
        // Once shutdown has run, the executor rejects new tasks here with
        // RejectedExecutionException.
        mExecutorService.execute(tx);
    }

    public void shutdown() {
        mExecutorService.shutdown();
    }
}
