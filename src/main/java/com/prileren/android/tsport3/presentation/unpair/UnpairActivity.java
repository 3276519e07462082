/*
 * Hosts the unpair screen: it names UnpairFragment and UnpairPresenter as the view and presenter
 * classes for its base activity, supplies the toolbar title, and closes itself from either the
 * system back key or the toolbar's left arrow.
 */
package com.prileren.android.tsport3.presentation.unpair;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

public class UnpairActivity extends BaseActivity<UnpairFragment,
        UnpairPresenter> {

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        // mLeftImage must already be bound by the time this runs, because it is dereferenced right
        // after the layout is set.
        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_unpair);
    }

    @Override
    protected Class<UnpairFragment> getViewClass() {
        return UnpairFragment.class;
    }

    @Override
    protected Class<UnpairPresenter> getPresenterClass() {
        return UnpairPresenter.class;
    }

    @Override
    @OnClick(R.id.left_image)
    public void onBackPressed() {
        finish();
    }
}
