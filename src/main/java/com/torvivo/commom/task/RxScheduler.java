/*
 * Hands a task to RxJava's IO thread pool by wrapping it in a one-item Observable and moving
 * delivery there with observeOn, so the caller returns at once.
 */
package com.torvivo.commom.task;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxScheduler {
    private static final String TAG = "RxScheduler";

    /** Runs the task on the IO scheduler; a failure is only logged. */
    public static <T> void doOnIOThread(final IOTask<T> task) {
        // The returned Disposable is dropped, so a task cannot be cancelled once handed over.
        Observable.just(task)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<IOTask<T>>() {
                    @Override
                    public void accept(IOTask<T> t) throws Exception {
                        t.doOnIOThread();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure lands here instead of crashing the app.
                        Log.w(TAG, "IO task failed: " + throwable);
                    }
                });
    }
}
