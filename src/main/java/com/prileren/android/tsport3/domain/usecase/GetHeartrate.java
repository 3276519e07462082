/*
 * Fetches heart rate data of a given type from the repository and wraps the resulting
 * HeartrateInfo as the response. The request's start value picks one of two repository overloads.
 * Both overloads report through an identical callback that sends the data as success and
 * unavailable data as an error.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.datasource.HeartrateDataSource;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

/**
 * get heartrate according to given type
 */
public class GetHeartrate extends UseCase<GetHeartrate.RequestValues,GetHeartrate.ResponseValue> {

    private final HeartrateRepository mHeartrateRepository;

    public GetHeartrate(@NonNull HeartrateRepository repository){
        mHeartrateRepository = repository;
    }

    @Override
    protected void execute(GetHeartrate.RequestValues requestValues) {
        // A start of 0 means no start was given, so the type-only overload runs. Because start
        // defaults to 0, a request built without setStart always takes this path.
        if(requestValues.start == 0) {
            mHeartrateRepository.getHeartrates(requestValues.type, new HeartrateDataSource.GetHeartratesCallback() {
                @Override
                public void onHeartratesLoaded(HeartrateInfo heartrateInfo) {
                    GetHeartrate.ResponseValue response = new ResponseValue(heartrateInfo);
                    getUseCaseCallback().onSuccess(response);
                }

                @Override
                public void onDataNotAvailable() {
                    getUseCaseCallback().onError();
                }
            });
        }else {
            // Any nonzero start, negative values included, takes this branch. For example,
            // setType(2).setStart(5000) calls getHeartrates(2, 5000, callback).
            mHeartrateRepository.getHeartrates(requestValues.type, requestValues.start, new HeartrateDataSource.GetHeartratesCallback() {
                @Override
                public void onHeartratesLoaded(HeartrateInfo heartrateInfo) {
                    GetHeartrate.ResponseValue response = new ResponseValue(heartrateInfo);
                    getUseCaseCallback().onSuccess(response);
                }

                @Override
                public void onDataNotAvailable() {
                    getUseCaseCallback().onError();
                }
            });
        }
    }

    /**
     * The request has no constructor arguments. type and start default to 0 and are set through
     * chainable setters.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private int type;
        private long start;

        public long getStart() {
            return start;
        }

        public RequestValues setStart(long start) {
            this.start = start;
            return this;
        }

        public int getType() {
            return type;
        }

        public RequestValues setType(int type) {
            this.type = type;
            return this;
        }
    }


    public static final class ResponseValue implements UseCase.ResponseValue{

        /**
         * Nothing checks this value for null before the response is built.
         */
        HeartrateInfo heartrateInfo;

        public ResponseValue(HeartrateInfo heartrateInfo){
            this.heartrateInfo = heartrateInfo;
        }

        public HeartrateInfo getData(){
            return this.heartrateInfo;
        }
    }
}
