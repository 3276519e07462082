package com.prileren.android.tsport3.presentation.model;

/**
 * A pending request of the watch for GNSS assistance data: isOnLine picks online (current
 * ephemeris for the phone's position) or offline (orbit prediction) data.
 */
public class UploadUbxFlag {
    public boolean isNeedUpload;
    public boolean isOnLine;
}
