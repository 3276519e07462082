/*
 * Measures from construction with elapsedRealtime, which keeps counting in deep sleep and ignores
 * wall-clock changes. Converting to a coarser unit truncates, so 1999 ms gives 1 second.
 */
package com.sf.gather.model;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * 计时器：创建时开始计时，duration返回以unit为单位的经过时间
 */
public class EventTimer {
    private final TimeUnit unit;
    private final long startTime;

    public EventTimer(TimeUnit unit) {
        this.unit = unit;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public long duration() {
        return unit.convert(SystemClock.elapsedRealtime() - startTime, TimeUnit.MILLISECONDS);
    }
}
