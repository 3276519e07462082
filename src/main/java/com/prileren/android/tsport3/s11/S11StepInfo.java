package com.prileren.android.tsport3.s11;

/**
 * Today's totals as the watch sends them in JSON, e.g.
 * {"step":"1234","distance":"0.85","calorie":"45.6"}: distance in km, calorie in kcal.
 */
public class S11StepInfo {
    private String step;
    private String distance;
    private String calorie;

    public String getStep() {
        return step;
    }

    public String getDistance() {
        return distance;
    }

    public String getCalorie() {
        return calorie;
    }
}
