/*
 * Hosts the firmware-update screen: it keeps the display awake and gives BaseActivity the toolbar
 * title, fragment class and presenter class to build. The toolbar's back arrow and the hardware
 * Back key both lead to one confirmation dialog instead of closing the screen at once. Confirming
 * stops the OTA transfer on the wearable and then finishes the activity. Cancelling only dismisses
 * the dialog, so the update keeps running.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class FirmwareUpdateActivity extends BaseActivity<FirmwareUpdateFragment, FirmwareUpdatePresenter> {

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_base);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_update_firmware);
    }

    @Override
    protected Class<FirmwareUpdateFragment> getViewClass() {
        return FirmwareUpdateFragment.class;
    }

    @Override
    protected Class<FirmwareUpdatePresenter> getPresenterClass() {
        return FirmwareUpdatePresenter.class;
    }

    @Override
    @OnClick(R.id.left_image)
    public void onBackPressed() {
        showExitDialog();
    }

    void showExitDialog() {
        new AlertDialog.Builder(FirmwareUpdateActivity.this)
                .setTitle(getString(R.string.alert_setting))
                .setMessage(getString(R.string.upgrad_break_alert))
                .setPositiveButton(R.string.ok, (DialogInterface dialog, int which) -> {
                    // The OTA transfer is stopped before finish() so the wearable is not left
                    // mid-upgrade after the screen goes away.
                    IWearable wearable = LwBluetoothManager.getInstance().getWearableHelper();
                    wearable.stopOTA();
                    finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Back is consumed by returning true, so the framework's default back handling never runs and
     * only the dialog can close the screen. Every other key goes to super and keeps its normal
     * behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
