/*
 * Joins JSON event strings into one batch request: fit appends each event's text to a bracketed
 * array and returns a finished QueryModel once count reaches maxCount, and closeOnce wraps that
 * array in a batch header. Both lock propBuilder around the inherited counters and times.
 */
package com.sf.gather.model.json;

import com.alibaba.fastjson.JSON;
import com.sf.gather.QueryModelCache;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;

import java.util.Map;

public class JsonModelCache extends QueryModelCache {
    private static final int BUFFER = 1024 * 2;

    private StringBuilder propBuilder = new StringBuilder();
    private JsonEventMaker eventMaker;

    public JsonModelCache(String appId, JsonEventMaker eventMaker) {
        super(appId);
        this.eventMaker = eventMaker;
    }

    @Override
    public QueryModel fit(EventEntity e) {
        synchronized (propBuilder) {
            // The first event of a batch opens the array and fixes createTime and fromTime; later
            // ones add a comma, so events {"a":1} and {"b":2} become [{"a":1},{"b":2}].
            if (count == 0) {
                createTime = System.currentTimeMillis();
                fromTime = e.createTime;
                propBuilder.append('[');
            } else {
                propBuilder.append(',');
            }
            propBuilder.append(e.data);
            ++count;
            toTime = e.createTime;

            // closeOnce runs inside the same lock, which Java allows because monitors are
            // reentrant.
            return count >= maxCount ? closeOnce() : null;
        }
    }

    @Override
    public QueryModel closeOnce() {
        synchronized (propBuilder) {
            if (count == 0) {
                return null;
            }
            propBuilder.append(']');
            String prop = propBuilder.toString();
            final int thisCount = count;
            count = 0;
            propBuilder.setLength(0);
            // A buffer grown past 2048 characters by a large batch is shrunk so the memory is not
            // kept.
            if (propBuilder.capacity() > BUFFER) {
                propBuilder.trimToSize();
            }

            Map<String, Object> msg = eventMaker.getBatchParam();
            msg.put("event_id", "batch");
            msg.put("type", "batch");
            // The placeholder serializes as a quoted "%prop%"; replacing that quoted token with
            // the raw array embeds the events as JSON objects rather than as one escaped string.
            msg.put("properties", "%prop%");
            String body = JSON.toJSONString(msg);
            body = body.replace("\"%prop%\"", prop);
            DebugLoger.d("QueryModelCache", "build count=" + thisCount);
            return new QueryModel(appId, createTime, body, getHeader(), fromTime, toTime, thisCount);
        }
    }
}
