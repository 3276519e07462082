/*
 * Pairs the profile screen's presenter and view. The fragment calls setName when it pauses,
 * setAvatar with an image URI string, attributeChange after a picker value is written into an
 * item, and clearData after confirmation. The presenter replies through showData and setAvatar.
 */
package com.prileren.android.tsport3.presentation.profile;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.UserInfo;

public class ProfileContract {

    interface Presenter extends BasePresenter<View> {
        void loadData(boolean refresh);

        void saveData(UserInfo userInfo);

        void setAvatar(String imagePath);

        void setName(String name);

        void attributeChange();

        void clearData();
    }

    interface View extends BaseView<Presenter> {
        void showData(UserInfo userInfo);

        void setAvatar(String imagePath);
    }
}
