/*
 * Hosts the profile fragment and presenter inside the shared base activity layout with a back
 * arrow. Leaving the screen depends on the "fromSettings" extra. When it is true, the activity
 * reports RESULT_OK to its caller. Otherwise, as on the first run, it starts ChooseDeviceActivity.
 * Either way it then finishes.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.choosedevice.ChooseDeviceActivity;

/**
 * User profile. Opened from the settings ("fromSettings" true) it returns RESULT_OK; on the first
 * run leaving it goes on to choosing the watch model.
 */
public class ProfileActivity extends BaseActivity<ProfileFragment, ProfilePresenter> {
    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The shared activity_base layout holds the toolbar with left_image and left_click, which
        // the generated binding looks up.
        setContentView(R.layout.activity_base);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_profile);
    }

    @Override
    protected Class<ProfileFragment> getViewClass() {
        return ProfileFragment.class;
    }

    @Override
    protected Class<ProfilePresenter> getPresenterClass() {
        return ProfilePresenter.class;
    }

    /**
     * Both the system back key and a tap on left_click end here; leaving this screen never simply
     * returns without one of the two outcomes below.
     */
    @Override
    @OnClick(R.id.left_click)
    public void onBackPressed() {
        // A missing extra counts as false, so an intent without "fromSettings" takes the first-run
        // path.
        if (getIntent().getBooleanExtra("fromSettings", false)) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, ChooseDeviceActivity.class));
        }
        // Called on both paths, so the profile screen is always removed from the back stack.
        finish();
    }
}
