/*
 * Removes every sport record through the repository and then reports success with an empty
 * response.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.repository.SportRepository;

/**
 * delete all sports
 */
public class DeleteAllSports extends UseCase<DeleteAllSports.RequestValues, DeleteAllSports
        .ResponseValue> {

    private final SportRepository mRepository;

    public DeleteAllSports(@NonNull SportRepository repository) {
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
