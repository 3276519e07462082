package com.prileren.android.tsport3.presentation.model;

/**
 * The watch's sleep tracking setting. Times are minutes after midnight, so 22:30 is 1350.
 */
public class SleepSettingsInfo {
    /**
     * 开关, 0 = on
     */
    public int mSwitch = 0;
    /**
     * 开始时间 分钟
     */
    public int startTime = 0;
    /**
     * 结束时间 分钟
     */
    public int endTime = 0;
}
