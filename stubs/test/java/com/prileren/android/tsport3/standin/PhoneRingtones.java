package com.prileren.android.tsport3.standin;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the phone's ringtones, which Robolectric does not have (getRingtone answers
 * null): RingtoneManager hands out one ringtone per sound, and each keeps whether it is playing.
 * Use both shadows: @Config(shadows = {PhoneRingtones.Manager.class, PhoneRingtones.Player.class}).
 */
public final class PhoneRingtones {
    private static final Map<Uri, Ringtone> RINGTONES = new HashMap<>();

    private PhoneRingtones() {
    }

    @Implements(RingtoneManager.class)
    public static class Manager {
        @Implementation
        protected static Ringtone getRingtone(Context context, Uri sound) {
            return RINGTONES.computeIfAbsent(sound, uri -> ReflectionHelpers.callConstructor(Ringtone.class,
                    ClassParameter.from(Context.class, context), ClassParameter.from(boolean.class, true)));
        }

        @Resetter
        public static void reset() {
            RINGTONES.clear();
        }
    }

    @Implements(Ringtone.class)
    public static class Player {
        private boolean playing;

        @Implementation
        protected void __constructor__(Context context, boolean allowRemote) {
        }

        @Implementation
        protected void play() {
            playing = true;
        }

        @Implementation
        protected void stop() {
            playing = false;
        }

        @Implementation
        protected boolean isPlaying() {
            return playing;
        }
    }

    /** Whether the ringtone plays; false for none. */
    public static boolean playing(Uri sound) {
        Ringtone ringtone = RINGTONES.get(sound);
        return ringtone != null && ((Player) Shadow.extract(ringtone)).playing;
    }
}
