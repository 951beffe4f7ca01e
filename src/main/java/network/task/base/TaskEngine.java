package network.task.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskEngine {
    ExecutorService mExcutorService = null;

    public TaskEngine() {
        // One worker thread runs tasks in the order they are added. After shutdown, addTask throws
        // RejectedExecutionException.
        mExcutorService = Executors.newSingleThreadExecutor();
    }

    public void addTask(Task tx) {
        mExcutorService.execute(tx);
    }

    public void shutdown() {
        mExcutorService.shutdown();
    }
}
