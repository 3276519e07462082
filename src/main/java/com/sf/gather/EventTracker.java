package com.sf.gather;

import android.os.Build;
import android.util.ArrayMap;

import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.EventTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 事件生成器
 * 事件发现后，触发生成各种事件的方法
 */
public class EventTracker {
    private Map<String, EventTimer> eventTimerMap;
    private String currentActivity, preActivity;
    private String currentVisitUrl, preVisitUrl;
    private EventTimer activityTimer;
    // Activities started and not yet stopped.
    private int startedCount;

    private SfGather gather;
    private EventMaker eventMaker;

    /**
     * The tracker keeps no activity references. It holds only class names and URLs as strings.
     */
    public EventTracker(SfGather gather, EventMaker eventMaker) {
        if (Build.VERSION.SDK_INT >= 19) {
            // android 4.4
            eventTimerMap = new ArrayMap<>();
        } else
            eventTimerMap = new HashMap<>();
        this.gather = gather;
        this.eventMaker = eventMaker;
    }

    public void setEventMaker(EventMaker eventMaker) {
        this.eventMaker = eventMaker;
    }

    /**
     * Only onStart and onStop change tracker state. Every other lifecycle id is still stored, with
     * null props.
     */
    public void onActivityLifeInfo(String clazz, String eventid) {
        HashMap<String, String> props = null;
        if ("Activity.onStart".equals(eventid)) {
            currentActivity = clazz;
            // The timer restarts when no activity was started, i.e. the app comes back from the
            // background, so background time is not counted in the next duration.
            if (startedCount == 0)
                activityTimer = new EventTimer(TimeUnit.SECONDS);
            startedCount++;
        } else if ("Activity.onStop".equals(eventid)) {
            // A stop with no earlier start still gets a timer, so the duration is measured from
            // this moment.
            if (activityTimer == null)
                activityTimer = new EventTimer(TimeUnit.SECONDS);
            if (startedCount > 0)
                startedCount--;
            preActivity = clazz;
            // This timer was created either at the previous stop or at the start that brought the
            // app to the foreground, so the duration spans from then. It is reported in seconds as
            // a string.
            long duration = activityTimer.duration();
            props = new HashMap<>();
            props.put("duration", Long.toString(duration));
            // A fresh timer for the next interval begins at this stop.
            activityTimer = new EventTimer(TimeUnit.SECONDS);
        }
        DebugLoger.w(SfGather.TAG, "onAutoEventInfo eventid=" + eventid + "; preActivity=" + preActivity + "; currentActivity=" + currentActivity);
        gather.storeEvent(eventMaker.onAutoEventInfo(clazz,eventid, props));
    }

    public void onEventInfo(String clazz,String eventid, Map<String, String> props) {
        gather.storeEvent(eventMaker.onAutoEventInfo(clazz,eventid, props));
    }

    public void onTrackVisit(String pageName, String url, Map<String, String> props) {
        // The current URL shifts to previous before the event is stored, so each visit carries the
        // page it came from. The first visit has a null previous URL.
        preVisitUrl = currentVisitUrl;
        currentVisitUrl = url;
        DebugLoger.w(SfGather.TAG, "onTrackVisit>>>>> pageName=" + pageName + "; preVisitUrl=" + preVisitUrl + "; currentVisitUrl=" + currentVisitUrl);
        gather.storeEvent(eventMaker.pageVisitInfo(false,pageName, currentVisitUrl, preVisitUrl, props));
    }
}
