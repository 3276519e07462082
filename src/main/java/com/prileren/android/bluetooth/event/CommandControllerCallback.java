/*
 * Callback contract for content strings sent back by a device: info, steps, sport (which also
 * carries raw bytes), sleep, heart rate and a combined reply.
 */
package com.prileren.android.bluetooth.event;

public interface CommandControllerCallback {
    void onReceiveInfo(String content);

    void onReceiveSteps(String content);

    void onReceiveSport(String content, byte[] data);

    void onReceiveSleep(String content);

    void onReceiveHeartrate(String content);

    void onReceiveAll(String content);
}
