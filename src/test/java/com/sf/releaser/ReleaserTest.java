/*
 * Checks that a Releaser cancels the HTTP tasks registered with it when released. Screen is a
 * context that passes watch and ignore to its own Releaser, and tasks built with it as context are
 * expected to register themselves. Releasing the screen then cancels them unless they were
 * ignored. The tests also cover that a release happens only once and that a Releasable removing
 * itself during release does not stop the others.
 */
package com.sf.releaser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import com.sf.network.http.HttpRequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReleaserTest {

    /** A screen that cancels its HTTP tasks when it goes away. */
    static class Screen extends ContextWrapper implements IReleaser {
        final Releaser releaser = new Releaser();

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void watch(Object obj) {
            releaser.watch(obj);
        }

        @Override
        public void ignore(Object obj) {
            releaser.ignore(obj);
        }

        @Override
        public IReleaser getReleaser() {
            return releaser;
        }
    }

    private static HttpRequestTask task(Screen screen) {
        // Loopback port 1 is never contacted: the tasks are only built, watched and cancelled,
        // never started.
        return new HttpRequestTask.Builder().builderContext(screen).builderUrl("http://127.0.0.1:1/").build();
    }

    @Test
    public void releaseCancelsWatchedTasksOnly() {
        Screen screen = new Screen();
        HttpRequestTask watched = task(screen);
        HttpRequestTask ignored = task(screen);
        screen.ignore(ignored);

        screen.getReleaser().getReleaser();
        ((Releasable) screen.getReleaser()).release();
        assertTrue(watched.isCancel());
        assertFalse(ignored.isCancel());

        // released once: later tasks are not watched
        HttpRequestTask late = task(screen);
        ((Releasable) screen.getReleaser()).release();
        assertFalse(late.isCancel());
    }

    @Test
    public void releasableThatIgnoresItselfOnReleaseLeavesTheOthersReleased() {
        Screen screen = new Screen();
        screen.watch(new Releasable() {
            @Override
            public void release() {
                // Ignoring itself changes the releaser's watched set while release is still going
                // through it.
                screen.ignore(this);
            }
        });
        HttpRequestTask task = task(screen);
        ((Releasable) screen.getReleaser()).release();
        assertTrue(task.isCancel());
    }
}
