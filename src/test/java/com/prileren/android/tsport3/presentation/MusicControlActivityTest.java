/*
 * Starts the music control screen with a watch command in its intent, then reads back the
 * media-button broadcasts it sends, as recorded by Robolectric's shadow application.
 */
package com.prileren.android.tsport3.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicControlActivityTest {

    /** The watch's "next" (5) is two presses of the headset key, then the screen goes away. */
    @Test
    public void watchCommandPressesTheMediaKeys() {
        // The command travels as a byte extra named "command".
        Intent command = new Intent(RuntimeEnvironment.getApplication(), MusicControlActivity.class)
                .putExtra("command", (byte) 5);
        ActivityController<MusicControlActivity> screen = Robolectric.buildActivity(MusicControlActivity.class, command).setup();
        // Three simulated seconds let whatever the screen posts to the main looper run before the
        // broadcasts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        List<String> keys = new ArrayList<>();
        // Each media-button broadcast becomes "action:keycode". With ACTION_DOWN 0, ACTION_UP 1
        // and KEYCODE_HEADSETHOOK 79, the expected string is [0:79, 1:79, 0:79, 1:79].
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
                KeyEvent key = sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                keys.add(key.getAction() + ":" + key.getKeyCode());
            }
        }
        String press = KeyEvent.ACTION_DOWN + ":" + KeyEvent.KEYCODE_HEADSETHOOK + ", " + KeyEvent.ACTION_UP + ":" + KeyEvent.KEYCODE_HEADSETHOOK;
        assertEquals("[" + press + ", " + press + "]", keys.toString());
        assertTrue(screen.get().isFinishing());
    }
}
