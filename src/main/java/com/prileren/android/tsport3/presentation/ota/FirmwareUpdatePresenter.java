/*
 * Downloads a firmware file from a URL and sends it to the connected wearable over Bluetooth, then
 * forwards the upgrade's progress and result to the view. Download callbacks are posted through a
 * Handler before they reach the view. Upgrade progress arrives as EventBus events delivered on the
 * main thread. The constructor registers the instance with EventBus and destroy unregisters it, so
 * each instance needs exactly one destroy call. setView must run before any callback fires,
 * because every callback calls methods on mView.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.ota.DownLoadCallBack;
import com.prileren.android.bluetooth.ota.FirmwareInfo;
import com.prileren.android.bluetooth.ota.FotaFirmWareInfo;
import com.prileren.android.bluetooth.ota.UpgradeProgressInfo;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.usecase.DownloadOTAVersion;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.utils.DownloadUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FirmwareUpdatePresenter implements FirmwareUpdateContract.Presenter {

    private final String TAG = "FirmwareUpdatePresenter";

    /**
     * Path of the image file that removeVersionFile deletes if it exists.
     */
    private static String FIRMWARE_VERSION_FILE = LovewinApplication.EXTERNAL_STORAGE_PATH + "image.bin";

    private FirmwareUpdateContract.View mView;
    protected IWearable mWearableHelper;
    private DownloadOTAVersion mDownloadOTAVersion;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the presenter,
     * and posted view updates run on that thread.
     */
    Handler handler = new Handler();

    public FirmwareUpdatePresenter() {
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mDownloadOTAVersion = new DownloadOTAVersion(DevicesRepository.getInstance());
        // Registration needs at least one @Subscribe method, and this class has two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(FirmwareUpdateContract.View view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getFirmWare() {
        mWearableHelper.checkFirmwareVersion();
    }

    @Override
    public void download(String download_url, String version, String md5) {
        // Downloads are saved under the Download folder in external storage.
        String destFileDir = Environment.getExternalStorageDirectory().getPath() + "/Download/";
        // Takes the text after the last slash, so "a/b/fw.bin" gives "fw.bin". If there is no
        // slash, lastIndexOf returns -1 and the whole URL becomes the file name.
        String name =  download_url.substring(download_url.lastIndexOf("/") + 1);
        DownloadUtil.getInstance().download(download_url, destFileDir, name, md5, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                // Only the view update is posted. The connection-state change and sendOTAVersion
                // below run straight away on the thread that reported success.
                handler.post(()->
                    mView.downLoadSuccess()
                );
                Log.d(TAG, " onDownloadSuccess ,file path is:" + path);
                // Marks the shared static connection state as OTA upgrading before the transfer
                // begins.
                LwBleManager.mConnectionState = LwBleState.STATE_OTA_UPGRADING;
                // The result is only logged. Progress and the final result come back later as
                // UpgradeProgressInfo events.
                boolean ret = mWearableHelper.sendOTAVersion(path, version);
                Log.i(TAG, "调用发送是否成功:" + ret);
            }

            @Override
            public void onDownloading(int progress) {
                handler.post(()->{
                    Log.i(TAG, "onDownloading percent :" + progress + "%");
                    mView.showProgress(progress);
                });
            }

            @Override
            public void onDownloadFailed() {
                Log.e(TAG, " onDownloadFailed !!!!! ");
                handler.post(()->
                        mView.showError()
                );
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirmwareVersion(FotaFirmWareInfo info) {
        Log.i(TAG, "" + info.toString());
    }

    /**
     * Handles the DownLoadCallBack interface with the same view flow, taking the file path and
     * target version from the FirmwareInfo it receives.
     */
    class DownCallback implements DownLoadCallBack {

        @Override
        public void onDownloading(int progress) {
            handler.post(()-> {
                Log.i(TAG, "onDownloading percent :" + progress + "%");
                mView.showProgress(progress);
            });
        }

        @Override
        public void onSuccess(FirmwareInfo firmwareInfo) {
            // A null FirmwareInfo is dropped: there is no view update and nothing is sent.
            if (firmwareInfo != null) {
                handler.post(()->
                    mView.downLoadSuccess()
                );

                Log.i(TAG, "下载成功:" + firmwareInfo.pkgPath);
                LwBleManager.mConnectionState = LwBleState.STATE_OTA_UPGRADING;
                boolean ret = mWearableHelper.sendOTAVersion(
                        firmwareInfo.pkgPath.getAbsolutePath(), firmwareInfo.targetVer);
                Log.i(TAG, "调用发送是否成功:" + ret);
            }
        }

        @Override
        public void onError(int error) {
            Log.e(TAG, "下载失败:" + error);
            mView.showError();
        }
    }

    private void removeVersionFile() {
        File file = new File(FIRMWARE_VERSION_FILE);
        try {
            // A failure to delete is only logged and is not reported to the view.
            if (file.exists()) {
                Timber.d("[onFirmwareVersion] Remove the previous file " + FIRMWARE_VERSION_FILE);
                file.delete();
            }
        } catch (Exception e) {
            Timber.e("Remove the image file failed: " + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpgradeProgressInfo info) {
        // A null event is ignored.
        if (info != null) {
            // types 0 and 1 carry progress, any other type carries the final result
            if (info.type == 0 || info.type == 1) {
                mView.showProgress(info.progress);
            } else {
                // Any type other than 0 or 1 is final: for example, type 2 with isSuccess true
                // calls upgradeResult(true), which shows the waiting message and closes the
                // screen.
                mView.upgradeResult(info.isSuccess);
            }
        }
    }

}
