package com.prileren.android.tsport3.presentation.model;

/**
 * Header of one month in the sport list: the month and the distance (km) run in it.
 */
public class SportGroupInfo {
    public String month;
    public double totalDistance;
}
