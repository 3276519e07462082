/*
 * Carries two lists of file names, one for run files and one for day files, plus an optional
 * message.
 */
package com.prileren.android.bluetooth.event;

import java.util.ArrayList;

public class FitFileEvent {
    /**
     * Both lists start empty rather than null. A setter replaces the list with the reference it is
     * given, so later changes by the caller show through.
     */
    private ArrayList<String> mRunFitFiles = new ArrayList<>();
    private ArrayList<String> mDayFitFiles = new ArrayList<>();

    private String mMessage = null;

    public void setRunFitFiles(ArrayList<String> files) {
        mRunFitFiles = files;
    }

    public ArrayList<String> getRunFitFiles() {
        return mRunFitFiles;
    }

    public void setDayFitFiles(ArrayList<String> files) {
        mDayFitFiles = files;
    }

    public ArrayList<String> getDayFitFiles() {
        return mDayFitFiles;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
