package com.prileren.android.tsport3.presentation.ota;

import com.prileren.android.bluetooth.ota.FirmwareInfo;
import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

public class FirmwareUpdateContract {

    interface View extends BaseView<Presenter> {
        /**
         * Got the latest firmware version
         *
         * @param firmwareInfo FirmwareInfo information
         * @param hasNewVersion whether a new firmware version is available
         */
        void haveNewVersion(FirmwareInfo firmwareInfo, boolean hasNewVersion);

        /**
         * Show Download FirmWare Progress
         *
         * @param progress the progress of download
         */
        void showProgress(int progress);

        /**
         * Show calling view Error
         */
        void showError();

        /**
         * download success
         */
        void downLoadSuccess();

        /**
         * Firmware upgrade finished, successfully or not
         */
        void upgradeResult(boolean isSuccess);
    }

    interface Presenter extends BasePresenter<View> {

        void getFirmWare();

        void download(String url, String version, String md5);
    }
}
