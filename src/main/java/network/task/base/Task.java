/*
 * Each task takes its id from a shared atomic counter when it is built, so ids stay distinct
 * across threads, and run simply calls onTask. The watcher can be set at any time before onTask
 * reports; without a watcher, results and errors are dropped.
 */
package network.task.base;

import java.util.concurrent.atomic.AtomicInteger;

import network.channel.TaskWatcher;

/**
 * A unit of work run by the TaskEngine. Its id, unique in the process, is what replies are
 * matched on; results and errors go to its watcher.
 */
public abstract class Task implements Runnable {
    /**
     * Starts at 1, so the first task built gets id 1.
     */
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final int mType;
    private final int mId = sNextId.getAndIncrement();
    private TaskWatcher mWatcher;

    protected Task(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public int getId() {
        return mId;
    }

    public void setWatcher(TaskWatcher watcher) {
        mWatcher = watcher;
    }

    public abstract void onTask();

    @Override
    public void run() {
        onTask();
    }

    protected void notifyMessage(int type, Object rsp) {
        if (mWatcher != null) {
            mWatcher.onTaskMessage(type, 0, getId(), null, null, rsp);
        }
    }

    /**
     * subType says what data is: 0 an object, 1 a "msg|type" string.
     */
    protected void notifyError(int type, int errCode, int subType, Object data) {
        if (mWatcher != null) {
            // data is also passed as text through String.valueOf, so null data gives "null".
            mWatcher.onTaskError(type, subType, errCode, String.valueOf(data), null, data);
        }
    }
}
