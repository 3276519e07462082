/*
 * Holds a do-not-disturb setting: a switch value plus start and end times counted in minutes, per
 * the field comments. Setters return this so they chain; for example,
 * setStartTime(1320).setEndTime(420) describes 22:00 to 07:00.
 */
package com.prileren.android.tsport3.presentation.model;

public class NoDisturbSettingsInfo {
    public int getmSwitch() {
        return mSwitch;
    }

    public NoDisturbSettingsInfo setmSwitch(int mSwitch) {
        this.mSwitch = mSwitch;
        return this;
    }

    public int getStartTime() {
        return startTime;
    }

    public NoDisturbSettingsInfo setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getEndTime() {
        return endTime;
    }

    public NoDisturbSettingsInfo setEndTime(int endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * 开关
     */
    public int mSwitch = 0;
    /**
     * 开始时间 分钟 00:00
     */
    public int startTime = 0;
    /**
     * 结束时间  分钟 00:00
     */
    public int endTime = 0;
}
