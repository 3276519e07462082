/*
 * A process-wide singleton keeps the open activities in a stack, in the order addActivity received
 * them. Every method is synchronized on that instance, so activities may be added and finished
 * from several threads. Finishing by instance removes it and finishes it unless it is already
 * finishing; finishing by class removes and finishes every entry whose exact class matches.
 */
package com.prileren.android.tsport3.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the open activities in the order they were created.
 */
public class ActivityUtils {

    private static final ActivityUtils MANAGER = new ActivityUtils();

    private final Stack<Activity> mActivities = new Stack<>();

    public static ActivityUtils getManager() {
        return MANAGER;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * The most recently added activity; throws NoSuchElementException when none is open.
     */
    public synchronized Activity currentActivity() {
        return mActivities.lastElement();
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            mActivities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                it.remove();
                activity.finish();
            }
        }
    }
}
