/*
 * Contract for the stored user profile. getUser answers with the profile or onDataNotAvailable;
 * saves and deletes return nothing.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.User;

/**
 * Access to the stored user profile.
 */
public interface UserDataSource {

    interface GetUserCallback {
        void onUserLoaded(User user);

        void onDataNotAvailable();
    }

    void getUser(@NonNull GetUserCallback callback);

    void saveUser(@NonNull User user);

    void deleteUser(User user);
}
