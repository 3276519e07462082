/*
 * Base for batching event entities into query models. Subclasses accumulate events through fit and
 * release a model once the batch size is reached, and closeOnce forces out whatever is pending.
 * The shared fields hold the app id, the header data, the time range, the count, and the batch
 * size, which defaults to 50.
 */
package com.sf.gather;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;

import java.util.HashMap;

/**
 * 该类用于累积事件
 * 退出app或一次性操作时需要调用方法
 * {@link QueryModelCache#closeOnce()} 强制完成累积生成个{@link QueryModel}
 */
public abstract class QueryModelCache {
    protected static final String TAG = "QueryModelCache";

    protected String appId;
    protected HashMap<String, String> headers;
    protected String headerStr;
    protected long fromTime = -1, toTime = -1;
    protected int count = 0;
    protected int maxCount = 50;
    protected long createTime;

    /**
     * 将{@link EventEntity}累积到特定数目后，返回一个{@link QueryModel}，用于处理器批量处理发送到服务器数据
     */
    public abstract QueryModel fit(EventEntity eventEntity);

    /**
     * 强制完成累积。
     * 退出app或一次性操作时需要调用
     */
    public abstract QueryModel closeOnce();

    public QueryModelCache(String appId) {
        this.appId = appId;
    }

    /**
     * 累计多少条信息开始提交给事件处理器
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setHeaderStr(String headerStr) {
        this.headerStr = headerStr;
    }

    /**
     * A non-empty preset header string wins; otherwise the header map is serialized to JSON with
     * fastjson.
     */
    public String getHeader() {
        return TextUtils.isEmpty(headerStr) ? JSON.toJSONString(headers) : headerStr;
    }
}
