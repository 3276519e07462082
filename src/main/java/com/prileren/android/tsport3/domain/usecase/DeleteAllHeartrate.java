/*
 * Deletes every heart rate record through the repository and then reports success with an empty
 * response.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.repository.HeartrateRepository;

/**
 * delete all heartrates
 */
public class DeleteAllHeartrate extends UseCase<DeleteAllHeartrate.RequestValues, DeleteAllHeartrate
        .ResponseValue> {

    private final HeartrateRepository mRepository;

    public DeleteAllHeartrate(@NonNull HeartrateRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // onSuccess follows deleteAll without a check. An exception from deleteAll would propagate
        // instead.
        mRepository.deleteAll();
        getUseCaseCallback().onSuccess(new ResponseValue());
    }


    public static final class RequestValues implements UseCase.RequestValues {

    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
