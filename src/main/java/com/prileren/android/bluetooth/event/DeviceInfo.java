/*
 * Holds device identity and version fields and converts them to and from JSON with Gson.
 */
package com.prileren.android.bluetooth.event;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class DeviceInfo {
    public String id;
    public String oem;
    public String model;
    public String version;
    public String res_ver;
    public String hub_ver;
    public String app_ver;
    public String bt_protocol;

    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson matches JSON keys to the field names exactly as spelled, for example res_ver and
     * bt_protocol. Malformed text throws JsonSyntaxException.
     */
    public static DeviceInfo jsonToObj(String jsonString) throws JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, DeviceInfo.class);
    }
}
