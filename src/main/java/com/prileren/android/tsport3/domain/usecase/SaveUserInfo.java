/*
 * Saves one User through the user repository, then reports success with an empty response. execute
 * hands the request's user straight to saveUser and calls onSuccess once that call returns.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.UserRepository;

public class SaveUserInfo extends UseCase<SaveUserInfo.RequestValues, SaveUserInfo.ResponseValue> {

    private final UserRepository mRepository;

    public SaveUserInfo(@NonNull UserRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues requestValues) {
        mRepository.saveUser(requestValues.getUser());

        // Callback
        ResponseValue responseValue = new ResponseValue();
        // Nothing from the save is returned; callers learn only that the call completed without
        // throwing.
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private final User mUser;

        public RequestValues(@NonNull User user) {
            mUser = user;
        }

        public User getUser() {
            return mUser;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
