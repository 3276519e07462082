/*
 * Removes every sport detail record through the repository and then reports success with an empty
 * response.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.repository.SportDetailRepository;

/**
 * delete all details of sport record
 */
public class DeleteAllSportDetail extends UseCase<DeleteAllSportDetail.RequestValues, DeleteAllSportDetail
        .ResponseValue> {

    private final SportDetailRepository mRepository;

    public DeleteAllSportDetail(@NonNull SportDetailRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // Success is reported as soon as deleteAll returns, because this code has no failure
        // branch.
        mRepository.deleteAll();
        getUseCaseCallback().onSuccess(new ResponseValue());
    }


    public static final class RequestValues implements UseCase.RequestValues {

    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
