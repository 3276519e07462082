/*
 * Holds either a text message or an int value; each constructor sets only one, so the other stays
 * null or 0 until its setter is called.
 */
package com.prileren.android.tsport3.presentation.event;

public class MessageEvent {

    private String mEventMessage;

    private int mEventValue;

    public MessageEvent(String eventMessage){
        mEventMessage = eventMessage;
    }

    public MessageEvent(int eventValue){
        mEventValue = eventValue;
    }

    public String getMessage(){
        return mEventMessage;
    }

    public void setMessage(String message){
        mEventMessage = message;
    }

    public int getValue(){
        return mEventValue;
    }

    public void setValue(int value){
        mEventValue = value;
    }
}
