/*
 * Simulates media and volume key presses to control playback. It runs the shell input command and,
 * if that cannot start, broadcasts MEDIA_BUTTON down and up events instead. The public methods
 * send one key, or a timed series of headset-hook presses, and then send message 1 to the given
 * Handler once the press or series is done.
 */
package com.prileren.android.tsport3.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;

public class MusicControlUtils {
    /**
     * Tries the shell command first; only an IOException from exec switches to the broadcast path.
     */
    private static void controlMusic(Context context, int key) {
        Log.i("controlMusic", "controlMusic .." + key);
        try {
            Runtime.getRuntime().exec("input keyevent " + Integer.toString(key));
        } catch (IOException e) {
            e.printStackTrace();
            // Permission a receiver must hold to get the ordered broadcasts below.
            String eventCode = "android.permission.CALL_PRIVILEGED";
            // The down event is sent before the up event to form one press.
            Intent downIntent = (new Intent("android.intent.action.MEDIA_BUTTON")).putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, key));
            Intent upIntent = (new Intent("android.intent.action.MEDIA_BUTTON")).putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, key));
            context.sendOrderedBroadcast(downIntent, eventCode);
            context.sendOrderedBroadcast(upIntent, eventCode);
        }
    }

    /**
     * 控制音乐
     */
    public static void controlMusic(Context context, final Handler handler) {
        try {
            MusicControlUtils.controlMusic(context, KeyEvent.KEYCODE_HEADSETHOOK);
            // Message 1 is sent only if the press did not throw.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends three headset-hook presses 200 ms apart, the first after 200 ms. While time is 0 or 1
     * it reschedules itself; at time 2 it sends message 1 instead.
     */
    public static void controlMusicLast(final Context context, final Handler handler) {
        final int timeCount = 200;
        handler.postDelayed(new Runnable() {
            // The counter lives in the Runnable, so each call starts its own series from zero.
            int time = 0;
            @Override
            public void run() {
                try {
                    MusicControlUtils.controlMusic(context, KeyEvent.KEYCODE_HEADSETHOOK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (time<2) {
                    handler.postDelayed(this, timeCount);
                }else {
                    handler.sendEmptyMessage(1);
                }
                time++;
            }
        }, timeCount);
    }

    /**
     * Sends two presses 400 ms apart, the first after 400 ms. At time 1 the second press is
     * followed by message 1 instead of another reschedule.
     */
    public static void controlMusicNext(final Context context, final Handler handler) {
        final int timeCount = 200;
        handler.postDelayed(new Runnable() {
            int time = 0;
            @Override
            public void run() {
                try {
                    MusicControlUtils.controlMusic(context, KeyEvent.KEYCODE_HEADSETHOOK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (time<1) {
                    handler.postDelayed(this, timeCount * 2);
                }else {
                    handler.sendEmptyMessage(1);
                }
                time++;
            }
        }, timeCount * 2);
    }

    /***
     * 音量减
     * @param context
     */
    public static void controlMusicVolumeSub(Context context, final Handler handler) {
        try {
            // Sends one volume-down key press, then message 1 when it did not throw;
            // controlMusicVolumeAdd does the same with volume up.
            MusicControlUtils.controlMusic(context, KeyEvent.KEYCODE_VOLUME_DOWN);
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 音量加
     * @param context
     */
    public static void controlMusicVolumeAdd(Context context, final Handler handler) {
        try {
            MusicControlUtils.controlMusic(context, KeyEvent.KEYCODE_VOLUME_UP);
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
