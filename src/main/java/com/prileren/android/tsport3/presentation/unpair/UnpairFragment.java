/*
 * Shows the unpair button and, after the user confirms in a dialog, erases the stored pairing,
 * asks the presenter to unpair and then moves to the scan screen. The presenter must be handed in
 * through setPresenter before onCreate, because the lifecycle callbacks forward start, resume,
 * pause and destroy to it without a null check. The dialog text depends on whether the presenter's
 * device lookup has finished by the time the button is clicked.
 */
package com.prileren.android.tsport3.presentation.unpair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.home.HomeActivity;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.utils.ActivityUtils;

public class UnpairFragment extends Fragment implements UnpairContract.View {

    private UnpairContract.Presenter mPresenter;

    /**
     * Held in a field so both button handlers can dismiss it; a new dialog replaces it on every
     * click of the unpair button.
     */
    private AlertDialog mConfirmDialog;

    @BindView(R.id.unpair_button)
    protected Button mUnpairButton;

    public static UnpairFragment newInstance() {
        return new UnpairFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.start();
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
    public void setPresenter(UnpairContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_unpair, container,
                false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }

    @OnClick(R.id.unpair_button)
    public void onClickUnpair() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.message));
        // getDeviceInfo() stays null until the presenter's lookup succeeds, so an early click or a
        // failed lookup puts the app name in the message instead of the device name.
        if (mPresenter.getDeviceInfo() != null) {
            builder.setMessage(getString(R.string.confirm_unpair, mPresenter
                    .getDeviceInfo().getName()));
        } else {
            builder.setMessage(getString(R.string.confirm_unpair,
                    getString(R.string.app_name)));
        }
        builder.setPositiveButton(R.string.unpair, (dialogInterface, i) ->
        {
            // The stored pairing is cleared before the presenter is told to unpair: address and
            // device are set to empty strings and the paired flag to false.
            LovewinApplication.getConfiguration().setPairedAddress(getActivity(), "");
            LovewinApplication.getConfiguration().setPairedDevice(getActivity(), "");
            LovewinApplication.getConfiguration().setIsPaired(getActivity(), false);
            mPresenter.unpair();
            mConfirmDialog.dismiss();
            // The screens change 1000 ms later rather than at once. The home activity is closed,
            // the scan screen is started, and then this activity finishes, even if the user has
            // left this screen by then.
            Activity activity = getActivity();
            // The activity is captured before posting because a fragment that is detached during
            // the delay returns null from getActivity().
            new Handler().postDelayed(() -> {
                ActivityUtils.getManager().finishActivity(HomeActivity
                        .class);
                activity.startActivity(new Intent(activity, ScanActivity
                        .class));
                activity.finish();
            }, 1000);

        });

        // Cancel only dismisses the dialog and leaves the pairing untouched; setCancelable(true)
        // also lets the back key close it the same way.
        builder.setNegativeButton(R.string.cancel, ((dialogInterface, i) -> mConfirmDialog
                .dismiss()));

        builder.setCancelable(true);
        mConfirmDialog = builder.create();
        mConfirmDialog.show();
    }
}
