/*
 * Deletes the single sport record whose id is carried in the request and then reports success with
 * an empty response.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.repository.SportRepository;

/**
 * delete sport by given id
 */
public class DeleteSportById extends UseCase<DeleteSportById.RequestValues, DeleteSportById
        .ResponseValue> {

    private final SportRepository mRepository;

    public DeleteSportById(@NonNull SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // The id goes straight to the repository and success follows unconditionally. An id that
        // matches nothing still yields onSuccess from this code.
        mRepository.deleteSport(requestValues.getSportId());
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
