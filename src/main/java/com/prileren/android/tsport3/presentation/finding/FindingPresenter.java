/*
 * Connects the finding view to the wearable helper, which is taken from the Bluetooth manager
 * singleton at construction. start() and find() both read the helper's isFinding to choose the
 * active or idle display. find() first asks the helper to find, then also reports the resulting
 * state through showState.
 */
package com.prileren.android.tsport3.presentation.finding;

import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class FindingPresenter implements FindingContract.Presenter {


    private FindingContract.View mView;
    protected IWearable mWearableHelper;


    public FindingPresenter() {
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
    }

    @Override
    public void setView(FindingContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // setView must have run before start or find, since mView is used here without a check.
        if (mWearableHelper.isFinding()) {
            mView.showUsing();
        } else {
            mView.showNormal();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void find() {
        mWearableHelper.find();
        if (mWearableHelper.isFinding()) {
            mView.showUsing();
        } else {
            mView.showNormal();
        }
        mView.showState(mWearableHelper.isFinding());
    }
}
