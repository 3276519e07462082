/*
 * Holds four goal values and packs them for toByte as one byte each, in the order step, distance,
 * calorie, sport time. Every setter except setDistance scales its input down with truncation
 * before storing it, and each setter returns this so calls can be chained.
 */
package com.prileren.android.tsport3.presentation.model;

public class TargetInfo {
    public int step = 12;
    public int distance = 15;
    public int calorie = 24;
    public int sporttime = 0;

    public int getStep() {
        return step;
    }

    public TargetInfo setStep(int step) {
        // Truncates, so 8500 becomes 8.
        this.step = (int) (step / (double) 1000);
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public TargetInfo setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public int getCalorie() {
        return calorie;
    }

    public TargetInfo setCalorie(int calorie) {
        this.calorie = (int) (calorie / (double) 50);
        return this;
    }

    public int getSporttime() {
        return sporttime;
    }

    public TargetInfo setSporttime(int sporttime) {
        this.sporttime = (int) (sporttime / (double) 15);
        return this;
    }

    public byte[] toByte() {
        // Each cast keeps only the low 8 bits, so a stored 300 is sent as 44.
        byte[] data = { (byte) step, (byte) distance, (byte) calorie, (byte) sporttime };
        return data;
    }
}
