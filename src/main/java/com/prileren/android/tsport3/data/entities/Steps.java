package com.prileren.android.tsport3.data.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Steps of one day: a day-total row (start_time 0) or a running count at start_time. date = local midnight ms; start_time = time of day in ms (1970-01-01, default zone), 0 for the day total; distance in metres, calorie in kcal.
 */
@Entity
public class Steps {

    @Id(autoincrement = true)
    private Long id;
    private long date;
    private long start_time;
    private long end_time;
    private int steps;
    private double distance;
    private double calorie;

    @Generated
    public Steps(Long id, long date, long start_time, long end_time, int steps, double distance, double calorie) {
        this.id = id;
        this.date = date;
        this.start_time = start_time;
        this.end_time = end_time;
        this.steps = steps;
        this.distance = distance;
        this.calorie = calorie;
    }

    @Generated
    public Steps() {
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

    public long getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getSteps() {
        return this.steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public double getDistance() {
        return this.distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getCalorie() {
        return this.calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    @Override
    public String toString() {
        return "Steps{id=" + id + ", date=" + date + ", start_time=" + start_time + ", end_time="
                + end_time + ", steps=" + steps + ", distance=" + distance + ", calorie=" + calorie + "}";
    }
}
