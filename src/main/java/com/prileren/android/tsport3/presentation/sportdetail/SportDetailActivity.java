/*
 * Hosts the sport detail screen on BaseActivity, naming SportDetailFragment and
 * SportDetailPresenter as its view and presenter classes and supplying the layout and toolbar
 * title. The toolbar's left arrow closes the screen, and its right icon opens the more-actions
 * window.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

public class SportDetailActivity extends BaseActivity<SportDetailFragment,SportDetailPresenter> {
    @BindView(R.id.left_image)
    public ImageView mLeftImage;
    @BindView(R.id.right_image)
    public ImageView mRightImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);

        mLeftImage.setImageResource(R.mipmap.left_arrow);
        mRightImage.setImageResource(R.mipmap.more);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_sport_detail);
    }

    @Override
    protected Class<SportDetailFragment> getViewClass() {
        return SportDetailFragment.class;
    }

    @Override
    protected Class<SportDetailPresenter> getPresenterClass() {
        return SportDetailPresenter.class;
    }

    /**
     * Bound to the left arrow as well as the system back key; both just finish the activity.
     */
    @Override
    @OnClick(R.id.left_image)
    public void onBackPressed() {
        finish();
    }
    @OnClick(R.id.right_image)
    public void onMorePressed() {
        mView.showMore();
    }
}
