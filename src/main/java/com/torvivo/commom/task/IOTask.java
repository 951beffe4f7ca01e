/*
 * Exceptions thrown by the single method reach RxScheduler's error handler, which only logs them.
 */
package com.torvivo.commom.task;

/**
 * Work to run off the main thread (RxScheduler.doOnIOThread).
 */
public interface IOTask<T> {
    void doOnIOThread() throws Exception;
}
