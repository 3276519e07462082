package com.prileren.android.tsport3.presentation.home;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

/**
 * Contract between the home screen and its presenter: connection, sync, the device's features
 * that decide the tabs, and the weather for the city found after a sync.
 */
public class HomeContract {

    public interface View extends BaseView<Presenter> {
        /**
         * Shows the message in the top bar when showMessageBar is true; the sync icon spins in
         * both cases.
         */
        void showMessageBar(boolean showMessageBar, String message);

        void showMessageBar(boolean showMessageBar, int res);

        void stopAnimation();

        void startAnimation();

        void showState(boolean isConencted);

        void closeMessageBar();

        /**
         * The watch was unpaired: the home screen closes.
         */
        void logout();

        void launchUpdate(String downloadUrl, String version, String md5);

        /**
         * Sends the time to the watch and looks up the location, its city and the weather.
         */
        void getCityName();

        void showBluetoothDialog();
    }

    public interface Presenter extends BasePresenter<View> {

        void triggerSync(boolean isAnimate);

        void connect(BluetoothDevice device);

        /**
         * No answer came within the sync period.
         */
        void timeout();

        boolean isSupportGps();

        boolean isSupportSleep();

        boolean isSupportHeartrate();

        void getLocalWeather(@NonNull String cityName);
    }
}
