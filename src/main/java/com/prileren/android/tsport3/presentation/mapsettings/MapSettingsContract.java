package com.prileren.android.tsport3.presentation.mapsettings;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

/**
 * Map choice screen. The view stores the choice itself, so the presenter has no own members.
 */
public class MapSettingsContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter<View> {
    }
}
