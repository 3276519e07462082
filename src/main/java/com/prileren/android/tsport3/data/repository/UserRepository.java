/*
 * Single shared entry point to the stored user profile. getInstance builds it once with a
 * UserLocalDataSource, and each method hands its arguments and callback to that source unchanged.
 */
package com.prileren.android.tsport3.data.repository;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.datasource.UserDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.UserLocalDataSource;

/**
 * The user's profile, kept on the phone.
 */
public class UserRepository implements UserDataSource {

    private static UserRepository INSTANCE;

    private final UserDataSource mLocalDataSource;

    private UserRepository(@NonNull UserDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized UserRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserRepository(new UserLocalDataSource());
        }
        return INSTANCE;
    }

    @Override
    public void getUser(@NonNull GetUserCallback callback) {
        mLocalDataSource.getUser(callback);
    }

    @Override
    public void saveUser(@NonNull User user) {
        mLocalDataSource.saveUser(user);
    }

    @Override
    public void deleteUser(User user) {
        // Unlike saveUser, the parameter carries no @NonNull; what a null user does is left to the
        // local source.
        mLocalDataSource.deleteUser(user);
    }
}
