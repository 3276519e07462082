/*
 * Sets up the device-picker screen by handing its base activity the shared base layout, a title
 * string resource, and the fragment and presenter classes to use. How these are created and linked
 * is left to the base class.
 */
package com.prileren.android.tsport3.presentation.choosedevice;

import android.os.Bundle;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

public class ChooseDeviceActivity extends BaseActivity<ChooseDeviceFragment, ChooseDevicePresenter> {
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_choose_device);
    }

    @Override
    protected Class<ChooseDeviceFragment> getViewClass() {
        return ChooseDeviceFragment.class;
    }

    @Override
    protected Class<ChooseDevicePresenter> getPresenterClass() {
        return ChooseDevicePresenter.class;
    }

}
