/*
 * Shows the screen where the phone makes the device findable: a tappable image whose frame
 * animation runs while finding, and a label reading start or stop. Taps go to the presenter's
 * find(), which calls back showUsing or showNormal and then showState. The fragment keeps that
 * last state, so that if its view is torn down while the state is true, it sends one more find()
 * first. Lifecycle calls are forwarded to the presenter without a null check, so setPresenter must
 * come before onResume.
 */
package com.prileren.android.tsport3.presentation.finding;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;

/**
 * @Description: 查找设备界面
 */
public class FindingFragment extends Fragment implements FindingContract.View {

    @BindView(R.id.find_image)
    protected ImageView mFindImage;

    @BindView(R.id.find_state)
    protected TextView mFindState;

    /**
     * Taken from the image's drawable in onCreateView; showUsing starts it and showNormal stops
     * it.
     */
    private AnimationDrawable mFindAnimation;

    private FindingContract.Presenter mPresenter;

    public static FindingFragment newInstance() {
        return new FindingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(FindingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before the image is set, and the drawable must be cast before
        // showNormal, which stops the animation; the cast needs find_image_selector to resolve to
        // an AnimationDrawable.
        View root = inflater.inflate(R.layout.fragment_finding, container, false);
        ButterKnife.bind(this, root);
        mFindImage.setImageResource(R.drawable.find_image_selector);
        mFindAnimation = (AnimationDrawable) mFindImage.getDrawable();
        this.showNormal();
        return root;
    }



    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showNormal() {
        mFindImage.setEnabled(true);
        mFindImage.setClickable(true);
        mFindState.setText(R.string.start);
        mFindAnimation.stop();
    }

    @Override
    public void showUsing() {
        mFindImage.setEnabled(true);
        mFindImage.setClickable(true);
        mFindState.setText(R.string.stop);
        mFindAnimation.start();
    }

    @OnClick(R.id.find_image)
    public void onClickFind() {
        mPresenter.find();
    }

    /**
     * Last state passed to showState; only read in onDestroyView.
     */
    boolean isFinding=false;
    /**
     * 保存当前状态
     * @param isFind
     */
    @Override
    public void showState(boolean isFind) {
        isFinding=isFind;
    }

    @Override
    public void onDestroyView() {
        // isFinding changes only after taps, because showState is called only from the presenter's
        // find; the extra call runs while the bound views are still set.
        if (isFinding)
            mPresenter.find();
        super.onDestroyView();
    }
}
