package com.prileren.android.tsport3.data.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Summary of one sport session. start_time/end_time = epoch seconds; distance in metres; calorie in kcal; avg_pace in seconds per km; avg_speed in km/h; stride_frequency in steps per minute; stride_length in cm; heartrate = average bpm.
 */
@Entity
public class Sport {

    @Id(autoincrement = true)
    private Long id;
    private long start_time;
    private long end_time;
    private int type;
    private int steps;
    private double distance;
    private double calorie;
    private double avg_pace;
    private double avg_speed;
    private int stride_frequency;
    private int stride_length;
    private int heartrate;

    @Generated
    public Sport(Long id, long start_time, long end_time, int type, int steps, double distance, double calorie, double avg_pace, double avg_speed, int stride_frequency, int stride_length, int heartrate) {
        this.id = id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.type = type;
        this.steps = steps;
        this.distance = distance;
        this.calorie = calorie;
        this.avg_pace = avg_pace;
        this.avg_speed = avg_speed;
        this.stride_frequency = stride_frequency;
        this.stride_length = stride_length;
        this.heartrate = heartrate;
    }

    @Generated
    public Sport() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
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

    public double getAvg_pace() {
        return this.avg_pace;
    }

    public void setAvg_pace(double avg_pace) {
        this.avg_pace = avg_pace;
    }

    public double getAvg_speed() {
        return this.avg_speed;
    }

    public void setAvg_speed(double avg_speed) {
        this.avg_speed = avg_speed;
    }

    public int getStride_frequency() {
        return this.stride_frequency;
    }

    public void setStride_frequency(int stride_frequency) {
        this.stride_frequency = stride_frequency;
    }

    public int getStride_length() {
        return this.stride_length;
    }

    public void setStride_length(int stride_length) {
        this.stride_length = stride_length;
    }

    public int getHeartrate() {
        return this.heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }
}
