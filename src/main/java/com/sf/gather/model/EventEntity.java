/*
 * Plain holder of one encoded event with its app id and creation time; its fields are public and
 * mutable.
 */
package com.sf.gather.model;

/**
 * 一条已编码的事件（JSON文本或Base64的protobuf）
 */
public class EventEntity {
    public String appId;
    public String data;
    public long createTime;

    public EventEntity(String appId, String data, long createTime) {
        this.appId = appId;
        this.data = data;
        this.createTime = createTime;
    }
}
