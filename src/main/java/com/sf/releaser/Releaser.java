/*
 * Collects Releasable objects and releases them all in one call, and is itself a Releasable, so
 * one holder can be watched by another. watch and ignore add and remove entries under a shared
 * lock until release has run; after that both calls do nothing and the list is dropped. An
 * argument that is not Releasable throws only when the HTTP engine's debug flag is set and is
 * skipped otherwise.
 */
package com.sf.releaser;

import com.sf.network.http.engine.AbstractHttpTaskEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源持有者
 */
public class Releaser implements IReleaser, Releasable {
    private List<Releasable> mReleasableList;
    /**
     * Once set to true it is never set back, so a released holder accepts no further entries.
     */
    private volatile boolean mReleased;
    private final Object mLock = new Object();

    @Override
    public void watch(Object obj) {
        if (obj instanceof Releasable) {
            watch((Releasable) obj);
        } else {
            if (AbstractHttpTaskEngine.IS_DEBUG) {
                throw new IllegalArgumentException("error, " + obj + " should implement Releasable");
            }
        }
    }

    private void watch(Releasable releasable) {
        if (releasable != null) {
            synchronized (mLock) {
                if (!mReleased) {
                    if (mReleasableList == null) {
                        mReleasableList = new ArrayList<Releasable>();
                    }
                    // contains uses equals, so an object already watched is not added a second
                    // time and is released only once.
                    if (!mReleasableList.contains(releasable)) {
                        mReleasableList.add(releasable);
                    }
                }
            }
        }
    }

    @Override
    public void ignore(Object obj) {
        if (obj instanceof Releasable) {
            ignore((Releasable) obj);
        } else {
            if (AbstractHttpTaskEngine.IS_DEBUG) {
                throw new IllegalArgumentException("error, " + obj + " should implement Releasable");
            }
        }
    }

    private void ignore(Releasable releasable) {
        if (releasable != null) {
            synchronized (mLock) {
                if (!mReleased && mReleasableList != null) {
                    mReleasableList.remove(releasable);
                }
            }
        }
    }

    @Override
    public IReleaser getReleaser() {
        return this;
    }

    @Override
    public void release() {
        synchronized (mLock) {
            // If nothing was ever watched, the list is null and mReleased stays false, so a holder
            // released while empty still accepts later watches.
            if (!mReleased && mReleasableList != null) {
                // Set first: a releasable that calls ignore or watch from its release leaves the
                // list as it is while it is walked.
                mReleased = true;
                int size = mReleasableList.size();
                for (int i = 0; i < size; i++) {
                    Releasable r = mReleasableList.get(i);
                    // Each release is caught on its own, so one failing entry does not stop the
                    // rest.
                    try {
                        r.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mReleasableList.clear();
                mReleasableList = null;
            }
        }
    }
}
