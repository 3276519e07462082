package com.prileren.android.tsport3.presentation.model;

public class ControlMusic {
    //1:pre  2:next  3:play  4:pause  5:stop
    public byte command;

    /**
     * Stores the command as given; values are not checked against the listed codes.
     */
    public ControlMusic(byte command) {
        this.command = command;
    }
}
