package com.prileren.android.tsport3.data.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One sample point of a sport session. sport_id = id of its Sport row; start_time = epoch seconds; latitude/longitude in WGS-84 degrees (0 = no fix); speed in km/h; driftRate = stride frequency in steps per minute.
 */
@Entity
public class SportDetail {

    @Id(autoincrement = true)
    private Long id;
    private long sport_id;
    private long start_time;
    private double latitude;
    private double longitude;
    private double speed;
    private int heartrate;
    private double driftRate;

    @Generated
    public SportDetail(Long id, long sport_id, long start_time, double latitude, double longitude, double speed, int heartrate, double driftRate) {
        this.id = id;
        this.sport_id = sport_id;
        this.start_time = start_time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.heartrate = heartrate;
        this.driftRate = driftRate;
    }

    @Generated
    public SportDetail() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSport_id() {
        return this.sport_id;
    }

    public void setSport_id(long sport_id) {
        this.sport_id = sport_id;
    }

    public long getStart_time() {
        return this.start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getSpeed() {
        return this.speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getHeartrate() {
        return this.heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public double getDriftRate() {
        return this.driftRate;
    }

    public void setDriftRate(double driftRate) {
        this.driftRate = driftRate;
    }
}
