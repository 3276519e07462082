/*
 * Keeps one user profile in local storage. getUser returns the first stored user, saveUser inserts
 * only into an empty table and otherwise updates, and deleteUser clears the whole table.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.dao.UserDao;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.datasource.UserDataSource;

import java.util.List;

import timber.log.Timber;

/**
 * user in local storage
 */
public class UserLocalDataSource extends LocalDataSource<User, UserDao> implements UserDataSource {

    @Override
    public void getUser(@NonNull GetUserCallback callback) {
        List<User> userList = getAll();
        if(null == userList || (null != userList && userList.isEmpty())){
            callback.onDataNotAvailable();
        }else{
            // Only the first row is used, so any further rows are ignored.
            User user = userList.get(0);
            callback.onUserLoaded(user);
        }
    }

    @Override
    public void saveUser(@NonNull User user) {
        List<User> userList = getAll();
        if(null == userList || (null != userList && userList.isEmpty())){
            long id = insert(user);
            Timber.d("Insert a new user: "+id);
        }else {
            // Unlike the steps merge, no stored id is copied here, so the update depends on the id
            // the passed user already carries.
            Timber.d("Update the user: "+user.getId());
            update(user);
        }
    }

    @Override
    public void deleteUser(User user) {
        // The argument is ignored and every stored user row is removed.
        deleteAll();
    }

    @Override
    protected UserDao getDao() {
        return mDaoSession.getUserDao();
    }


}
