package com.prileren.android.tsport3.presentation.historysteps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

/**
 * Host of a history screen: the base layout with a back arrow; the subclass names the title,
 * fragment and presenter.
 */
public abstract class HistoryActivity<V extends Fragment & BaseView, P extends BasePresenter> extends BaseActivity<V, P> {

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    /**
     * The toolbar's left arrow and the system back key both just finish the activity.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        finish();
    }
}
