package com.prileren.android.tsport3.data.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * The paired watch. sync_time = epoch ms of the last sync.
 */
@Entity
public class SmartDevice {

    @Id(autoincrement = true)
    private Long id;
    private String address;
    private String name;
    private String chipType;
    private String firmwareVersion;
    private long sync_time;

    @Generated
    public SmartDevice(Long id, String address, String name, String chipType, String firmwareVersion, long sync_time) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.chipType = chipType;
        this.firmwareVersion = firmwareVersion;
        this.sync_time = sync_time;
    }

    @Generated
    public SmartDevice() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChipType() {
        return this.chipType;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public long getSync_time() {
        return this.sync_time;
    }

    public void setSync_time(long sync_time) {
        this.sync_time = sync_time;
    }
}
