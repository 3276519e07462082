/*
 * Shows the firmware download and upgrade on screen as a status text, a 0–100 circular bar and a
 * percentage label. When its view is created it asks for storage write permission if that is
 * missing. It then reads the download URL, version and MD5 from the host activity's intent and
 * hands them to the presenter. The presenter has to be injected through setPresenter before
 * onCreate, because every lifecycle callback forwards to it. The presenter then drives the screen
 * through the contract callbacks. showError and upgradeResult both end the screen by finishing the
 * host activity.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.bluetooth.ota.FirmwareInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

public class FirmwareUpdateFragment extends Fragment implements FirmwareUpdateContract.View {

    /**
     * The request code passed to requestPermissions for the storage prompt.
     */
    private static final int REQUEST_WRITE_STORAGE = 0x24;

    @BindView(R.id.update_hint_info)
    protected TextView mUpdateInfo;

    @BindView(R.id.update_progress_text)
    protected TextView mProgressText;

    @BindView(R.id.update_progress_bar)
    protected CircularSeekBar mProgressBar;

    private FirmwareUpdateContract.Presenter mPresenter;

    public static FirmwareUpdateFragment newInstance() {
        return new FirmwareUpdateFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with a NullPointerException if setPresenter has not run before the fragment is
        // created.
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
        // The presenter is destroyed before super so it unregisters from EventBus while the
        // fragment still exists.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(FirmwareUpdateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_firmware_update, container, false);
        ButterKnife.bind(this, view);

        boolean hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity()
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        // requestPermissions returns at once and the result arrives later, so the download started
        // below does not wait for the user's answer.
        if (!hasWriteExternalStoragePermission) {
            // Request permission.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }

        mProgressText.setTypeface(LovewinApplication.getTypeface());
        // Touch input is turned off so the user cannot drag the bar, which only displays progress.
        mProgressBar.setIsTouchEnabled(false);
        // With a maximum of 100, a percentage maps straight onto the arc: progress 42 fills 42% of
        // the circle.
        mProgressBar.setMax(100);

        String downloadUrl = getActivity().getIntent().getStringExtra("downloadUrl");
        String version = getActivity().getIntent().getStringExtra("version");
        String md5 = getActivity().getIntent().getStringExtra("md5");
        mPresenter.download(downloadUrl, version, md5);
        // The call is posted so it runs after onCreateView returns and the view is attached,
        // because haveNewVersion does nothing unless isVisible() is true. A null FirmwareInfo is
        // passed because that method never reads it.
        view.post(() -> haveNewVersion(null, true));
        return view;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showNoData() {
    }

    @Override
    public void showProgress(int progress) {
        mProgressBar.setProgress(progress);
        // A progress of 42 shows as "42%".
        mProgressText.setText(String.valueOf(progress) + "%");
    }

    @Override
    public void showError() {
        mUpdateInfo.setText(getResources().getString(R.string.update_disconnect_info));
        Toast.makeText(getActivity(), getResources().getString(R.string.update_disconnect_info), Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only delegates to super; no branch here depends on the permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void downLoadSuccess() {
        // The bar is reset to empty so progress for the upgrade stage, reported through
        // showProgress, starts again from zero.
        mProgressBar.setProgress(0);
        mUpdateInfo.setText(getResources().getString(R.string.update_firmware_info));
    }

    @Override
    public void upgradeResult(boolean isSuccess) {
        // Both outcomes show a toast and close the activity, but only success first sets the
        // status text to the waiting message.
        if (isSuccess) {
            mUpdateInfo.setText(getResources().getString(R.string.update_wait_info));
            Toast.makeText(getActivity(), getResources().getString(R.string.update_wait_info), Toast.LENGTH_LONG).show();
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.update_disconnect_info), Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    @Override
    public void haveNewVersion(FirmwareInfo firmwareInfo, boolean hasNewVersion) {
        // Returns early unless the fragment is added, not hidden, and its view is attached and
        // shown, so no text changes are made on a screen that is not displayed.
        if (!isVisible()) {
            return;
        }
        if(!hasNewVersion){
            mUpdateInfo.setText(getResources().getString(R.string.update_no_firmware));
        }else{
            mUpdateInfo.setText(getResources().getString(R.string.update_download_info));
            // The bar and the percentage label become visible only once a download is known to be
            // under way.
            mProgressBar.setVisibility(android.view.View.VISIBLE);
            mProgressText.setVisibility(android.view.View.VISIBLE);
        }
    }

}
