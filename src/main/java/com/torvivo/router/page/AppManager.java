/*
 * Fills its list from the application's lifecycle callbacks, which must be registered first; until
 * then the list stays empty. A single instance serves the whole process, and all access to the
 * list is synchronized on it.
 */
package com.torvivo.router.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they were created, the newest on top.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Kept so that a later register call can unhook the earlier application.
     */
    private Application application;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Starts keeping the activities of app; those of an app registered before are dropped. */
    public synchronized void registerActivityLifecycleCallbacks(Application app) {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        // Clearing drops the earlier app's activities, so they are not returned or finished later.
        activities.clear();
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public synchronized int size() {
        return activities.size();
    }

    /** The activities that are not finishing, the oldest first. */
    public synchronized List<Activity> getActivities() {
        // A copy is returned, so callers can walk it and finish pages without holding the lock or
        // changing this list.
        List<Activity> live = new ArrayList<>();
        for (Activity activity : activities) {
            // A finishing activity stays listed until it is destroyed; it is skipped so that
            // PageManager does not pick it again.
            if (!activity.isFinishing()) {
                live.add(activity);
            }
        }
        return live;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
