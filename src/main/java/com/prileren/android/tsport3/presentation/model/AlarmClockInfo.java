package com.prileren.android.tsport3.presentation.model;

/**
 * Alarm entry for the watch; activeDays always starts as seven false flags, one per weekday.
 */
public class AlarmClockInfo {
    /**
     * action 0 None. 1 syn. 2 add. 3 del
     */
    public byte action;
    public byte index;
    public boolean[] activeDays = new boolean[7];
    /**
     * 一天内时间
     */
    public int time;
    /**
     * toggle 1 off 2 on
     */
    public byte toggle;
    /**
     * 4 once  5 mon-frid  6 no-sat-sun  7 all
     */
    public byte mode;
    /**
     * repeat  once time  1, 2, ..., 10 alarm clock repeat, once time 1min
     */
    public byte repeat;
}
