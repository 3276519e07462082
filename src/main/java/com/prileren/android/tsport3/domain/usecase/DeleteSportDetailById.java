/*
 * Deletes sport detail records by the id carried in the request and then reports success with an
 * empty response.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.repository.SportDetailRepository;

/**
 * delete given sport details
 */
public class DeleteSportDetailById extends UseCase<DeleteSportDetailById.RequestValues, DeleteSportDetailById
        .ResponseValue> {

    private final SportDetailRepository mRepository;

    public DeleteSportDetailById(@NonNull SportDetailRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // The id, stored as mSportId, is passed to deleteSportDetail. Success follows
        // unconditionally, even when nothing matches.
        mRepository.deleteSportDetail(requestValues.getSportId());
        getUseCaseCallback().onSuccess(new ResponseValue());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private long mSportId;

        public RequestValues(long id){
            mSportId = id;
        }

        public long getSportId(){
            return mSportId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

}
