/*
 * Checks the shared activity stack from ActivityUtils.getManager(). The last activity added is
 * current. Finishing it exposes the one added before it. Finishing by class finishes what is left,
 * and once the stack is empty, currentActivity throws NoSuchElementException.
 */
package com.prileren.android.tsport3.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    /** The home screen's link-loss dialog relies on currentActivity throwing when nothing is open. */
    @Test
    public void tracksOpenActivitiesAndFinishesByClass() {
        ActivityUtils manager = ActivityUtils.getManager();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        manager.addActivity(first);
        manager.addActivity(second);
        assertSame(second, manager.currentActivity());

        manager.finishActivity(second);
        assertTrue(second.isFinishing());
        assertSame(first, manager.currentActivity());

        // Both activities are of class Activity, but second was already finished and dropped from
        // the stack, so this call is expected to finish first and leave nothing current.
        manager.finishActivity(Activity.class);
        assertTrue(first.isFinishing());
        try {
            manager.currentActivity();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }
}
