package com.prileren.android.tsport3.data.entities;

/**
 * Forecast of one day for the watch. date is "yyyy-MM-dd"; temperatures in degrees Celsius,
 * pressure in hPa, humidity in percent; group is the English condition name ("light rain").
 */
public class Weather {

    private String date;
    private int temp;
    private int minTemp;
    private int maxTemp;
    private int pressure;
    private int humidity;
    private int weatherId;
    private String group;

    public Weather(String date, int temp, int minTemp, int maxTemp, int pressure, int humidity,
                   int weatherId, String group) {
        this.date = date;
        this.temp = temp;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.pressure = pressure;
        this.humidity = humidity;
        this.weatherId = weatherId;
        this.group = group;
    }

    public String getDate() {
        return date;
    }

    public int getTemp() {
        return temp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getPressure() {
        return pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
