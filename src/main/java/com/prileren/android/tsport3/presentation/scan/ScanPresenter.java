/*
 * Runs a Bluetooth LE device scan screen. start() loads the stored paired-device info through a
 * use case, passes null to the view, then begins scanning. The scanner callback pushes each list
 * of found devices to the view. resume() and pause() pair EventBus registration with stopping the
 * scan and dropping any pending delayed restart. scanByManual() stops the scan and reruns start()
 * one second later on the main thread. setView() must be called before start(), because several
 * paths call the view without a null check.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.os.Handler;

import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.bluetooth.common.scanner.ScanLeCallback;
import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.DeleteDevice;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.ScanFactory;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanPresenter implements ScanContract.Presenter {

  private ScanContract.View mView;
  private boolean mIsScanning;
  private GetDeviceInfo mGetDeviceInfo = new GetDeviceInfo(DevicesRepository.getInstance());
  private DeleteDevice mDeleteDevice = new DeleteDevice(DevicesRepository.getInstance());
  /**
   * Written only by the success callback in start(), on whatever thread UseCaseHandler delivers
   * results.
   */
  private DeviceInfo mDeviceInfo;
  // The presenter is built on the main thread, so the manual scan's delayed start runs there.
  private final Handler mHandler = new Handler();
  /**
   * Runs the whole start() again rather than only scan(true), so a manual rescan also reloads the
   * paired-device info and resets the shown list.
   */
  private final Runnable mStartRunnable = () -> start();

  @Override
  public void setView(ScanContract.View view) {
    mView = view;
  }

  @Override
  public void start() {
    // paired device info
    UseCaseHandler.getInstance().execute(mGetDeviceInfo, new GetDeviceInfo.RequestValues(),
        new UseCase.UseCaseCallback<GetDeviceInfo.ResponseValue>() {
          @Override
          public void onSuccess(GetDeviceInfo.ResponseValue response) {
            // Converts the repository entity into the presentation model using the application
            // context, so nothing here holds the view's context.
            mDeviceInfo = DeviceInfo.fromEntity(LovewinApplication.getContext(), response.getData());
          }

          @Override
          public void onError() {
            mView.showNoData();
          }
        });

    // The list is reset with null before scanning; devices found afterwards arrive through the
    // scan callback.
    mView.showData(null);
    // start to scan after entry scan page
    scan(true);
  }

  @Override
  public void resume() {
    EventBus.getDefault().register(this);
  }

  @Override
  public void pause() {
    EventBus.getDefault().unregister(this);
    // stop scan after exit scan page; a pending manual start is dropped, resume starts again
    mHandler.removeCallbacks(mStartRunnable);
    scan(false);
  }

  @Override
  public void destroy() {

  }

  @Override
  public void scan(boolean enable) {
    // When Bluetooth is off, the scanner is not touched and mIsScanning keeps its old value, even
    // for a stop request; the view only shows the Bluetooth-off prompt.
    if (!CommonUtils.isBLEEnabled(LovewinApplication.getContext())) {
      mView.showBluetoothOff();
    } else {
      mIsScanning = enable;
      if (enable) {
        ScanFactory.getInstance().scan(enable, new ScanLeCallback() {
          @Override
          public void findDevice(ArrayList<LwExtendedBluetoothDevice> bluetoothDevices) {
            // The scanner calls back later, so the view is checked before use here, unlike the
            // synchronous paths.
            if (mView != null) {
              mView.showData(bluetoothDevices);
            }
          }

          @Override
          public void findPairedDevice(LwExtendedBluetoothDevice bluetoothDevice) {

          }
        });
        mView.startAnimation();
      } else {
        ScanFactory.getInstance().scan(false);
        mView.stopAnimation();
      }
    }
  }

  @Override
  public void scanByManual() {
    scan(false);
    // The one-second delay puts a gap between stopping and restarting the scanner; the same
    // Runnable instance is used so pause() can cancel it.
    mHandler.postDelayed(mStartRunnable, 1000);
  }

  /**
   * Delivered on the main thread, so view calls are safe here; it is received only between
   * resume() and pause().
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onConnectChangeEvent(ConnectEvent event) {
    // Connected events are ignored; of the other states, only a Bluetooth request prompts the user
    // and only a disabled adapter stops the animation.
    if (ConnectEvent.ConnectState.STATE_CONNECTED != event.getConnectState()) {
      if (ConnectEvent.ConnectState.STATE_BLE_REQUEST == event.getConnectState()) {
        mView.showBluetoothOff();
      } else if (ConnectEvent.ConnectState.STATE_BLE_DISABLED == event.getConnectState()) {
        mView.stopAnimation();
      }
    }
  }

  @Override
  public void clearDevice() {
    // A null request is passed to DeleteDevice, and both outcomes are ignored, so the view gets no
    // feedback either way.
    UseCaseHandler.getInstance().execute(mDeleteDevice, new DeleteDevice.RequestValues(null),
        new UseCase.UseCaseCallback<DeleteDevice.ResponseValue>() {
          @Override
          public void onSuccess(DeleteDevice.ResponseValue response) {
          }

          @Override
          public void onError() {
          }
        });
  }
}
