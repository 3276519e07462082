package com.prileren.android.tsport3.presentation.model;

/**
 * Description ：久坐提醒
 */
public class ReminderInfo {
    /**
     * \日\一\二\三\四\五\六
     */
    public boolean[] activeDays = new boolean[7];
    /**
     * 00：00；
     */
    public int time;

    /**
     * toggle 0 off 1 on
     */
    public int toggle = 0;
    /**
     * start time
     */
    public int startTime;
    /**
     * end time
     */
    public int endTime;
}
