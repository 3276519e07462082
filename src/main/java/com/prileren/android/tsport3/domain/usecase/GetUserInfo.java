/*
 * Loads the stored user through UserRepository.getUser and relays it: a loaded user is wrapped in
 * a ResponseValue for onSuccess, and onDataNotAvailable becomes onError.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.data.repository.datasource.UserDataSource;

/**
 * Loads the stored user. No stored user gives onError.
 */
public class GetUserInfo extends UseCase<GetUserInfo.RequestValues, GetUserInfo.ResponseValue> {

    private final UserRepository mRepository;

    public GetUserInfo(@NonNull UserRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // No request data is needed; the repository decides which user is returned and answers
        // through the callback.
        mRepository.getUser(new UserDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                // The user object is wrapped as delivered.
                getUseCaseCallback().onSuccess(new ResponseValue(user));
            }

            @Override
            public void onDataNotAvailable() {
                getUseCaseCallback().onError();
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Carries nothing: execute never reads requestValues, and this class only fills the
         * request type parameter of UseCase.
         */
        public RequestValues() {
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final User mUser;

        public ResponseValue(@NonNull User user) {
            mUser = user;
        }

        public User getData() {
            return mUser;
        }
    }
}
