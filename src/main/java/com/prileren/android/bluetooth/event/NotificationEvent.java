/*
 * Plain data holder for a notification: action, type, id, title, ticker text, app name and arrival
 * time.
 */
package com.prileren.android.bluetooth.event;

public class NotificationEvent {
    public int action;
    public int type;
    public int notifId;
    public String notifTitle;
    public String tickerText;
    public String appName;
    public long arriveTime;
}
