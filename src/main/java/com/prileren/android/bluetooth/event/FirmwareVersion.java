/*
 * Event value holding either a firmware version with its release date or an upgrade progress
 * number.
 */
package com.prileren.android.bluetooth.event;

public class FirmwareVersion {
    private String mVersion;
    private String mReleaseDate;
    private int mProgress;

    /**
     * Each constructor fills only its own fields. The others stay null or 0, so readers must know
     * which kind they were given.
     */
    public FirmwareVersion(String version, String releaseDate) {
        mVersion = version;
        mReleaseDate = releaseDate;
    }

    public FirmwareVersion(int progress) {
        mProgress = progress;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public int getProgress() {
        return mProgress;
    }
}
