/*
 * Collects Base64 protobuf events into one Messages batch: fit decodes each event back into a
 * Message, appends it to a builder made on the batch's first event and returns the finished
 * QueryModel once count reaches maxCount. closeOnce encodes the batch. Both methods lock the class
 * object, so all instances share one lock.
 */
package com.sf.gather.model.prob;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sf.gather.QueryModelCache;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;
import com.sf.gather.model.prob.MessageOuterClass.Message;
import com.sf.gather.model.prob.MessageOuterClass.Messages;

public class ProbModelCache extends QueryModelCache {
    private Messages.Builder builder;
    private ProbEventMaker eventMaker;

    public ProbModelCache(String appId, ProbEventMaker eventMaker) {
        super(appId);
        this.eventMaker = eventMaker;
    }

    @Override
    public QueryModel fit(EventEntity e) {
        synchronized (ProbModelCache.class) {
            if(count == 0) {
                createTime = System.currentTimeMillis();
                fromTime = e.createTime;
                // The batch header, with its timestamp and app_key, is taken when the first event
                // arrives.
                builder = eventMaker.getBatchParam();
                builder.setEventId("batch");
                builder.setType("batch");
            }

            try {
                byte[] bytes = ProbEventMaker.decodeToBytes(e.data);
                Message m = Message.parseFrom(bytes);
                builder.addProperties(m);

                ++count;
                toTime = e.createTime;
            } catch (InvalidProtocolBufferException e1) {
                e1.printStackTrace();
            }

            return count >= maxCount ? closeOnce() : null;
        }
    }

    @Override
    public QueryModel closeOnce() {
        synchronized (ProbModelCache.class) {
            if(count == 0) {
                return null;
            }

            Messages msgBatch = builder.build();
            String body = ProbEventMaker.encodeToStr(msgBatch);
            final int thisCount = count;
            // The builder is not cleared here; setting count back to 0 makes the next fit replace
            // it.
            count = 0;
            DebugLoger.d("QueryModelCache", "build count=" + thisCount);
            return new QueryModel(appId, createTime, body, getHeader(), fromTime, toTime, thisCount);
        }
    }
}
