/*
 * Holds one boolean logout flag, fixed at construction and read through getIsLogout.
 */
package com.prileren.android.tsport3.presentation.event;

public class LogoutEvent {

    private boolean mIsLogout;

    public LogoutEvent(boolean isLogout){
       mIsLogout = isLogout;
    }

    public boolean getIsLogout(){
        return mIsLogout;
    }
}
