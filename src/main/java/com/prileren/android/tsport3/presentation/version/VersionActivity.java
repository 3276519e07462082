/*
 * Shows the app version, the paired device's address and the watch firmware version, and offers a
 * firmware update when the loaded device configuration carries an OTA URL. onCreate and the update
 * button ask the wearable helper for device information, while the firmware text and the update
 * check come from onSyncStateChange when a SYNC_COMMON_INFO WearableEvent arrives on the main
 * thread. A successful check opens a dialog that starts FirmwareUpdateActivity and closes this
 * screen. EventBus registration and the context field are both set in onCreate and released in
 * onDestroy.
 */
package com.prileren.android.tsport3.presentation.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.CheckOTAVersion;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.ota.FirmwareUpdateActivity;
import com.prileren.android.tsport3.presentation.widget.Show;
import com.prileren.android.tsport3.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VersionActivity extends AppCompatActivity {

    public static final String TAG = "VersionActivity";
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    protected TextView mTitle;

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.me_version_value)
    protected TextView mVersionValue;

    @BindView(R.id.mac_value)
    protected TextView macValue;

    @BindView(R.id.firmware_version)
    protected TextView firmware_version;

    @BindView(R.id.update_button)
    Button btnUpdateFirmware;

    protected IWearable mWearableHelper;
    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onDestroy can null it; showConfirmDialog checks it to drop check
        // results that land after destruction.
        this.context = this;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        ActivityUtils.getManager().addActivity(this);


        setContentView(R.layout.activity_version);
        ButterKnife.bind(this);

        // Must stay paired with the unregister in onDestroy; onSyncStateChange writes to bound
        // views, so registration follows the bind.
        EventBus.getDefault().register(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.version);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
        // Appending "" makes the argument a String, so a null address shows as the word null.
        macValue.setText(LovewinApplication.getConfiguration().getPairedAddress(this) + "");

        mVersionValue.setText(LovewinApplication
                .getVersion());

        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();

        //判断是否有 ota 更新
        DevicesConfigLoader.DeviceConfigInfo configInfo = LovewinApplication.getConfig();
        // Without a configuration or with an empty OTA URL, the update button is hidden and no
        // device info is requested from here.
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getOtaUrl())) {
            mWearableHelper.getDeviceInfo();
        } else {
            btnUpdateFirmware.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        // Both the back key and the toolbar arrow close the screen through the ActivityUtils
        // manager, the same registry this activity joined in onCreate.
        ActivityUtils.getManager().finishActivity(this);
    }

    @OnClick(R.id.update_button)
    public void update() {
        DevicesConfigLoader.DeviceConfigInfo configInfo = LovewinApplication.getConfig();
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getOtaUrl())) {
            mWearableHelper.getDeviceInfo();
        }
    }

    /**
     * Created on the first SYNC_COMMON_INFO event and reused for every later check.
     */
    private CheckOTAVersion mCheckFirmWare;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStateChange(WearableEvent event) {
        // Events without a sync state are ignored, and states other than SYNC_COMMON_INFO fall
        // through the switch untouched.
        if (event.getSyncState() == null) return;
        switch (event.getSyncState()) {
            case SYNC_COMMON_INFO:
                // Any SYNC_COMMON_INFO event received while this activity is registered, not only
                // one it requested, updates the firmware text and can run a check.
                CommonInfo commonInfo = (CommonInfo) event.getData();
                firmware_version.setText(commonInfo.firmwareVersion + "");
                if (mCheckFirmWare == null) {
                    mCheckFirmWare = new CheckOTAVersion(DevicesRepository.getInstance());
                }
                DevicesConfigLoader.DeviceConfigInfo configInfo = LovewinApplication.getConfig();

                // The configuration is read again rather than reused from onCreate; if the URL is
                // missing now, only the firmware text changes.
                if (configInfo != null && !TextUtils.isEmpty(configInfo.getOtaUrl())) {
                    UseCaseHandler.getInstance().execute(mCheckFirmWare, new CheckOTAVersion.RequestValues(commonInfo.firmwareVersion, configInfo.getOtaUrl()).setS11(true), new UseCase.UseCaseCallback<CheckOTAVersion.ResponseValue>() {
                        @Override
                        public void onSuccess(CheckOTAVersion.ResponseValue response) {
                            String downloadUrl = response.getDownloadUrl();
                            // The new version arrives as a generic object and is turned into text
                            // with toString(), which needs getObject() to be non-null.
                            String version = response.getObject().toString();
                            String md5 = response.getMd5();
                            showConfirmDialog(downloadUrl,version,md5);
                        }

                        @Override
                        public void onError() {
                            //没有升级信息,显示没有版本更新信息
                            Show.toast(VersionActivity.this, R.string.update_no_firmware);
                        }
                    });
                }
                break;
        }
    }


    void showConfirmDialog( final String download_url,final String version,final String md5) {
        // A null context means onDestroy has already run, so the result of the check is dropped.
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.upgrade))
                .setMessage(getString(R.string.upgrade_new_version))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(VersionActivity.this, FirmwareUpdateActivity.class);
                        // These three extra keys are what the update screen receives, so the
                        // reading side has to use the same names.
                        intent.putExtra("downloadUrl", download_url);
                        intent.putExtra("version", version);
                        intent.putExtra("md5", md5);
                        startActivity(intent);
                        // This screen closes once the update screen is started; Cancel only
                        // dismisses the dialog.
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        context = null;
        super.onDestroy();
    }
}
