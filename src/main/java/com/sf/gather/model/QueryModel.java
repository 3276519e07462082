/*
 * Mutable record of one upload row: its body and header, the time range and count of events it
 * covers, and its type.
 */
package com.sf.gather.model;

/**
 * 一次上报的数据：表report_query中的一行。type 0 为普通事件批，1 为自身统计事件
 */
public class QueryModel {
    public long id;
    public String appId;
    public long createTime;
    public String body;
    public String header;
    public long fromTime;
    public long toTime;
    public int count;
    public int type;

    /**
     * Sets id as well; the other two constructors leave it at 0.
     */
    public QueryModel(long id, String appId, long createTime, String body, String header, long fromTime, long toTime, int count, int type) {
        this(appId, createTime, body, header, fromTime, toTime, count, type);
        this.id = id;
    }

    public QueryModel(String appId, long createTime, String body, String header, long fromTime, long toTime, int count, int type) {
        this.appId = appId;
        this.createTime = createTime;
        this.body = body;
        this.header = header;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.count = count;
        this.type = type;
    }

    /**
     * Defaults type to 0, the ordinary event batch.
     */
    public QueryModel(String appId, long createTime, String body, String header, long fromTime, long toTime, int count) {
        this(appId, createTime, body, header, fromTime, toTime, count, 0);
    }
}
