/*
 * Firmware description for over-the-air updates, built from JSON with Gson or through chained
 * setters.
 */
package com.prileren.android.bluetooth.ota;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class FotaFirmWareInfo {

    private String verno;
    private String releaseDate;
    private String platform;
    private String brand;
    private String model;
    private String dev_id;
    private String battery;

    /**
     * A no-argument constructor lets Gson create the object before filling fields from JSON.
     */
    public FotaFirmWareInfo(){}

    public FotaFirmWareInfo(String verno, String releaseDate, String platform, String brand, String model, String dev_id, String battery) {
        this.verno = verno;
        this.releaseDate = releaseDate;
        this.platform = platform;
        this.brand = brand;
        this.model = model;
        this.dev_id = dev_id;
        this.battery = battery;
    }

    /**
     * JSON keys must match the field names as written, including dev_id. Malformed text throws
     * JsonSyntaxException.
     */
    public static FotaFirmWareInfo toObject(String jsonString) throws JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, FotaFirmWareInfo.class);
    }

    public String getVerno() {
        return verno;
    }

    /**
     * Each setter returns this, so calls can be chained, for example new
     * FotaFirmWareInfo().setVerno(v).setModel(m).
     */
    public FotaFirmWareInfo setVerno(String verno) {
        this.verno = verno;
        return this;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public FotaFirmWareInfo setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public FotaFirmWareInfo setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public FotaFirmWareInfo setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getModel() {
        return model;
    }

    public FotaFirmWareInfo setModel(String model) {
        this.model = model;
        return this;
    }

    public String getDev_id() {
        return dev_id;
    }

    public FotaFirmWareInfo setDev_id(String dev_id) {
        this.dev_id = dev_id;
        return this;
    }

    public String getBattery() {
        return battery;
    }

    public FotaFirmWareInfo setBattery(String battery) {
        this.battery = battery;
        return this;
    }

    @Override
    public String toString() {
        return "FotaFirmWareInfo{" +
                "verno='" + verno + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", platform='" + platform + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", dev_id='" + dev_id + '\'' +
                ", battery='" + battery + '\'' +
                '}';
    }
}
