package com.prileren.android.bluetooth.ota;

/**
 * Progress and result of a firmware download.
 */
public interface DownLoadCallBack {

    void onDownloading(int progress);

    void onSuccess(FirmwareInfo firmwareInfo);

    void onError(int error);
}
