/*
 * Forwards Activity lifecycle callbacks to the gather object as named events such as
 * "Activity.onStart". It does so for each activity not in the filter set while auto tracking is
 * on. Six callbacks forward this way, and saving instance state sends nothing. The gather
 * reference is replaced through setGather, and the owner passes null there when it unregisters
 * this object.
 */
package com.sf.gather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sf.gather.log.DebugLoger;

import java.util.Set;

/**
 * 监听Activity生命周期
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private SfGather gather;

    public LifecycleCallbacks(SfGather gather) {
        this.gather = gather;
    }

    /**
     * Replaces the target of later callbacks; the owner passes null here after unregistering this
     * object.
     */
    public void setGather(SfGather gather) {
        this.gather = gather;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isAutoTrack(activity))
            gather.onActivityLifeInfo(activity, "Activity.onCreate");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isAutoTrack(activity))
            gather.onActivityLifeInfo(activity, "Activity.onDestroy");
    }

   @Override
    public void onActivityStarted(Activity activity) {
       if (isAutoTrack(activity))
           gather.onActivityLifeInfo(activity, "Activity.onStart");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isAutoTrack(activity))
            gather.onActivityLifeInfo(activity, "Activity.onStop");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isAutoTrack(activity)) {
            DebugLoger.d("TraceView","------------>>onActivityResumed---------------");
            gather.onActivityLifeInfo(activity, "Activity.onResume");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isAutoTrack(activity))
            gather.onActivityLifeInfo(activity, "Activity.onPause");

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * The filter is checked first by fully qualified class name, so a listed activity is skipped
     * even while auto tracking is on. A null filter set excludes no activity.
     */
    private boolean isAutoTrack(Activity activity) {
        Set<String> filterActivities = gather.getFilterActivities();
        if (filterActivities != null && filterActivities.contains(activity.getClass().getName())) {
            return false;
        }
        return gather.isAutoTrack();
    }
}
