package com.prileren.android.tsport3.data.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One sleep record of the watch. date = local midnight ms of the record's day; start_time = epoch ms when it began; duration in minutes; quality as the watch reports it.
 */
@Entity
public class Sleep {

    @Id(autoincrement = true)
    private Long id;
    private long date;
    private long start_time;
    private int duration;
    private int quality;

    @Generated
    public Sleep(Long id, long date, long start_time, int duration, int quality) {
        this.id = id;
        this.date = date;
        this.start_time = start_time;
        this.duration = duration;
        this.quality = quality;
    }

    @Generated
    public Sleep() {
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

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
