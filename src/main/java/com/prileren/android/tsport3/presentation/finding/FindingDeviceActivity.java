/*
 * Hosts the device-finding screen by giving BaseActivity the fragment and presenter classes to
 * build, loading the shared base layout and supplying the toolbar title.
 */
package com.prileren.android.tsport3.presentation.finding;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

/**
 * @Description: 手机找设备的Activity
 */
public class FindingDeviceActivity extends BaseActivity<FindingFragment, FindingPresenter> {


    /**
     * Toolbar's left image; it is given the arrow icon only after the layout has been set.
     */
    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_finding_device);
    }

    @Override
    protected Class<FindingFragment> getViewClass() {
        return FindingFragment.class;
    }

    @Override
    protected Class<FindingPresenter> getPresenterClass() {
        return FindingPresenter.class;
    }

    /**
     * Both the system back key and a tap on left_click end up here and finish the activity
     * directly, skipping the default back handling.
     */
    @OnClick(R.id.left_click)
    @Override
    public void onBackPressed() {
        finish();
    }
}
