package com.prileren.android.tsport3.data.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One heart-rate reading. date = local midnight ms; start_time = time of day in ms (1970-01-01, default zone); value in beats per minute.
 */
@Entity
public class Heartrate {

    @Id(autoincrement = true)
    private Long id;
    private long date;
    private long start_time;
    private int value;

    @Generated
    public Heartrate(Long id, long date, long start_time, int value) {
        this.id = id;
        this.date = date;
        this.start_time = start_time;
        this.value = value;
    }

    @Generated
    public Heartrate() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getStart_time() {
        return this.start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
