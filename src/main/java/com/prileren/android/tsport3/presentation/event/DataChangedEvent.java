/*
 * Carries which kind of data changed, as one of the nine DataType values, plus an optional int
 * payload set through the chainable setRealData, e.g. new
 * DataChangedEvent(DATA_TYPE_HEARTRATE_REALTIME).setRealData(72).
 */
package com.prileren.android.tsport3.presentation.event;

public class DataChangedEvent {

    private DataType mDataType;

    /**
     * Stays 0 unless setRealData is called, so receivers cannot tell an unset payload from a real
     * zero.
     */
    public int realData=0;


    public DataChangedEvent(DataType dataType){
        mDataType = dataType;
    }

    public DataChangedEvent setRealData(int realData) {
        this.realData = realData;
        return this;
    }

    public DataType getDataType(){
        return mDataType;
    }
    public enum DataType{
        DATA_TYPE_USER,
        DATA_TYPE_DEVICE,
        DATA_TYPE_STEPS,
        DATA_TYPE_SLEEP,
        DATA_TYPE_HEARTRATE,
        DATA_TYPE_HEARTRATE_REALTIME,
        DATA_TYPE_REALTIME_VO2MAX,
        DATA_TYPE_SPORT,
        DATA_TYPE_SPORT_DETAIL
    }
}
