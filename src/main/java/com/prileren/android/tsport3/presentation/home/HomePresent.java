/*
 * Presenter for the home screen that links the Bluetooth wearable helper, the view and the data
 * use cases, each of which runs through the shared UseCaseHandler. The constructor clears the
 * static LwBleState.mIsSyncing flag, builds the use cases and registers for EventBus events.
 * start() loads the stored device info and then triggers a sync, after which main-thread event
 * handlers react to connection changes, sync progress, finished FIT files and firmware versions.
 * The static mIsSyncing flag keeps syncs from overlapping and is cleared on Bluetooth off,
 * disconnect, timeout, SYNC_END and after FIT files are handled. setView must come before start(),
 * and destroy() must be called to unregister.
 */
package com.prileren.android.tsport3.presentation.home;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.bluetooth.event.FirmwareVersion;
import com.prileren.android.bluetooth.event.FitFileEvent;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.CheckOTAVersion;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.GetLocalWeather;
import com.prileren.android.tsport3.domain.usecase.ParseDayFitFiles;
import com.prileren.android.tsport3.domain.usecase.ParseRunFitFiles;
import com.prileren.android.tsport3.domain.usecase.SaveDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.SaveHeartrate;
import com.prileren.android.tsport3.domain.usecase.SaveSportDetail;
import com.prileren.android.tsport3.domain.usecase.SaveSteps;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.event.LogoutEvent;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomePresent implements HomeContract.Presenter {

    /**
     * Null until setView is called; every callback and event handler dereferences it without a
     * check.
     */
    private HomeContract.View mView;
    private GetDeviceInfo mGetDeviceInfo;
    private SaveDeviceInfo mSaveDeviceInfo;
    private ParseRunFitFiles mParseRunFitFiles;
    private ParseDayFitFiles mParseDayFitFiles;
    private CheckOTAVersion mCheckFirmWare;
    private GetLocalWeather mGetLocalWeather;
    /**
     * Filled from storage in start() and replaced by handleCommonInfo when the device reports its
     * info.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Taken from the LwBluetoothManager singleton when the presenter is built, so all presenters
     * share the same helper.
     */
    protected IWearable mWearableHelper;

    /**
     * Set true by timeout() and cleared by any connection event.
     */
    private boolean mIsTimeout = false;

    /**
     * Clearing the shared flag first means a true value left by an earlier presenter cannot make
     * triggerSync drop every request; EventBus registration comes last, after every use case field
     * is set.
     */
    public HomePresent() {
        // 重置同步状态
        LwBleState.mIsSyncing = false;

        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();

        mGetDeviceInfo = new GetDeviceInfo(DevicesRepository.getInstance());
        mSaveDeviceInfo = new SaveDeviceInfo(DevicesRepository.getInstance());
        mParseRunFitFiles = new ParseRunFitFiles(SportRepository.getInstance());
        mParseDayFitFiles = new ParseDayFitFiles();
        mCheckFirmWare = new CheckOTAVersion(DevicesRepository.getInstance());
        mGetLocalWeather = new GetLocalWeather(DevicesRepository.getInstance());

        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(HomeContract.View view) {
        mView = view;
    }

    /**
     * Loads the device info asynchronously; on success the entity is converted and a sync with
     * messages is started, and on error only the empty state is shown and no sync runs.
     */
    @Override
    public void start() {

        // 获取设备信息
        UseCaseHandler.getInstance().execute(mGetDeviceInfo, new GetDeviceInfo.RequestValues(), new UseCase.UseCaseCallback<GetDeviceInfo.ResponseValue>() {
            @Override
            public void onSuccess(GetDeviceInfo.ResponseValue response) {
                mDeviceInfo = DeviceInfo.fromEntity(LovewinApplication.getContext(),response.getData());

                // 初始化完成后，自动触发同步
                triggerSync(true);
            }

            @Override
            public void onError() {
                mView.showNoData();
            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * Both registrations must be undone here, otherwise EventBus keeps this presenter alive and
     * its handlers keep calling a destroyed view.
     */
    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        mWearableHelper.unregister();
    }

    /**
     * Chooses one of three cases: with Bluetooth off the view shows an error bar and the flag
     * stays as it was; if a sync is already running the call is only logged; otherwise a sync
     * starts. isAnimate false skips the message bar but still syncs.
     */
    @Override
    public void triggerSync(boolean isAnimate) {
        if (!CommonUtils.isBLEEnabled(LovewinApplication.getContext())) {
            mView.showMessageBar(true,R.string.bluetooth_off);
            mView.stopAnimation();
        } else if (LwBleState.mIsSyncing) {
            Log.e("triggerSync", " LwBleState == IsSyncing");
        } else {
            // Set before sync() is called, so a second triggerSync arriving before SYNC_END or a
            // timeout is dropped instead of starting a parallel sync.
            LwBleState.mIsSyncing = true;

            // 启动同步
            if (isAnimate) {
                // The text depends on the link: an existing connection shows the sync message,
                // while no connection shows the start message because the helper has to connect
                // first.
                if (mWearableHelper.isConnected()) {
                    mView.showMessageBar(false,R.string.sync);
                } else {
                    mView.showMessageBar(false,R.string.sync_start);
                }
            }
           mWearableHelper.sync();
        }
    }

    @Override
    public void connect(BluetoothDevice device) {
        mWearableHelper.connect(device);
    }

    /**
     * Called when connecting fails; clearing the sync flag lets the next triggerSync start again.
     */
    @Override
    public void timeout() {
        mView.showMessageBar(false,R.string.connect_failed);
        mView.stopAnimation();

        mIsTimeout = true;
        LwBleState.mIsSyncing = false;
        Timber.e("----> timeout connect state ==== " + LwBleManager.mConnectionState);
        if (LwBleManager.mConnectionState == LwBleState.STATE_CONNECTED) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (event.getIsLogout()) {
            mView.logout();
        }
    }

    /**
     * Runs on the main thread. The CONNECTING check is separate from the chain below, so the
     * animation starts even though the later branches do not match that state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectChangeEvent(ConnectEvent event) {
        mIsTimeout = false;

        Log.e("onConnectChangeEvent", "getConnectState==" + event.getConnectState());

        if (ConnectEvent.ConnectState.STATE_CONNECTING == event.getConnectState()) {
            mView.startAnimation();
        }

        // Bluetooth off and every disconnect-type state both end the sync and stop the animation;
        // only Bluetooth off also shows the event's message.
        if (ConnectEvent.ConnectState.STATE_BLE_DISABLED == event.getConnectState()) {
            // 蓝牙关闭，关闭同步，隐藏进度条
            mView.showMessageBar(true,event.getMessage());
            mView.stopAnimation();
            LwBleState.mIsSyncing = false;
        } else if (ConnectEvent.ConnectState.STATE_CONNECT_LOST == event.getConnectState()
                || ConnectEvent.ConnectState.STATE_DISCONNECTED == event.getConnectState()
                || ConnectEvent.ConnectState.STATE_NONE == event.getConnectState()
                || ConnectEvent.ConnectState.STATE_RECONNECT == event.getConnectState()) {
            // 连接断开，关闭同步，隐藏进度条
            mView.stopAnimation();
            LwBleState.mIsSyncing = false;
        } else if (ConnectEvent.ConnectState.STATE_CONNECTED == event.getConnectState()) {
        }

        // The view's state comes from the helper's live isConnected() value rather than from the
        // event, and it is refreshed for every event.
        mView.showState(mWearableHelper.isConnected());

        // Checked after the state is shown, so the enable-Bluetooth dialog appears over an
        // up-to-date view.
        if (ConnectEvent.ConnectState.STATE_BLE_REQUEST == event.getConnectState()) {
            mView.showBluetoothDialog();
        }
    }

    /**
     * Events without a sync state are ignored. Only common info and SYNC_END cause work here; the
     * other stages are matched but do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStateChange(WearableEvent event) {
        if (event.getSyncState() != null) {
            if (WearableEvent.SyncState.SYNC_COMMON_INFO == event.getSyncState()) {
                handleCommonInfo((CommonInfo) event.getData());
            } else if (WearableEvent.SyncState.SYNC_TOTAL_STEPS == event.getSyncState()) {

            } else if (WearableEvent.SyncState.SYNC_DETAIL_STEPS == event.getSyncState()) {

            } else if (WearableEvent.SyncState.SYNC_SLEEP == event.getSyncState()) {

            } else if (WearableEvent.SyncState.SYNC_HEARTRATE == event.getSyncState()) {

            } else if (WearableEvent.SyncState.SYNC_SPORT == event.getSyncState()) {

            } else if (WearableEvent.SyncState.SYNC_END == event.getSyncState()) {
                // The flag is cleared before the view is asked for the city name, so a weather
                // result arriving from getLocalWeather afterwards is not blocked by the sync check
                // there.
                LwBleState.mIsSyncing = false;
                mView.closeMessageBar();
                mView.getCityName();
            }
        }
    }

    /**
     * Day files and run files are handled independently, and either or both may be present. The
     * closing steps at the end do not wait for any use case callback, so the bar closes and the
     * flag clears even while parsing or saving may still be in progress or fail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFitFilesFinished(FitFileEvent event) {
        // 解析数据，并保存到数据库
        if (event.getDayFitFiles().size() > 0) {
            UseCaseHandler.getInstance().execute(mParseDayFitFiles, new ParseDayFitFiles.RequestValues(event.getDayFitFiles()), new UseCase.UseCaseCallback<ParseDayFitFiles.ResponseValue>() {
                @Override
                public void onSuccess(ParseDayFitFiles.ResponseValue response) {
                    // Steps and heart rate are saved by separate use cases, so one failing does
                    // not stop the other; each DataChangedEvent is posted only after its own save
                    // succeeds and only for a non-empty list.
                    if (response.getStepsList().size() > 0 ){
                        // 保存步数数据到数据库
                        SaveSteps saveSteps = new SaveSteps(StepsRepository.getInstance());
                        UseCaseHandler.getInstance().execute(saveSteps, new SaveSteps.RequestValues(response.getStepsList()), new UseCase.UseCaseCallback<SaveSteps.ResponseValue>() {
                            @Override
                            public void onSuccess(SaveSteps.ResponseValue response) {
                                // 同步数据改变，发布广播
                                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_STEPS));
                            }

                            @Override
                            public void onError() { // 保存步数数据失败，不处理 }
                            }
                        });
                    }
                    // 有心率才更新心率
                    if (response.getHeartrateList().size() > 0) {
                        // 保存心率数据到数据库
                        SaveHeartrate saveHeartrate = new SaveHeartrate(HeartrateRepository.getInstance());
                        UseCaseHandler.getInstance().execute(saveHeartrate, new SaveHeartrate.RequestValues(response.getHeartrateList()), new UseCase.UseCaseCallback<SaveHeartrate.ResponseValue>() {
                            @Override
                            public void onSuccess(SaveHeartrate.ResponseValue response) {
                                // 同步数据改变，发布广播
                                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE));
                            }

                            @Override
                            public void onError() { // 保存心率数据失败，不处理 }
                            }
                        });
                    }
                }

                @Override
                public void onError() { // 解析日常数据失败，不处理 }
                }
            });
        }

        // DATA_TYPE_SPORT is posted as soon as the detail save has been handed to
        // handleSportDetail, without waiting for it, whereas DATA_TYPE_SPORT_DETAIL is posted by
        // that method only once the save succeeds.
        if (event.getRunFitFiles().size() > 0) {
            // 解析运动数据
            UseCaseHandler.getInstance().execute(mParseRunFitFiles, new ParseRunFitFiles.RequestValues(event.getRunFitFiles()), new UseCase.UseCaseCallback<ParseRunFitFiles.ResponseValue>() {
                @Override
                public void onSuccess(ParseRunFitFiles.ResponseValue response) {
                    // 保存运动详情到数据库
                    handleSportDetail (response.getSportDetailList());

                    // 同步运动数据改变，发布广播
                    EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_SPORT));
                }

                @Override
                public void onError() { // 解析运动数据失败，不处理 }
                }
            });
        }

        // 同步完成，关闭提示栏
        mView.closeMessageBar();
        // 同步完成，重置状态
        LwBleState.mIsSyncing = false;
    }

    /**
     * Builds a new SaveSportDetail each call and saves the whole list; a failed save is silent and
     * posts nothing.
     */
    public void handleSportDetail (List<SportDetail> sportDetailList) {
        SaveSportDetail saveSportDetail = new SaveSportDetail(SportDetailRepository.getInstance());
        UseCaseHandler.getInstance().execute(saveSportDetail, new SaveSportDetail.RequestValues(sportDetailList), new UseCase.UseCaseCallback<SaveSportDetail.ResponseValue>() {
            @Override
            public void onSuccess(SaveSportDetail.ResponseValue response) {
                // 同步运动数据改变，发布广播
                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_SPORT_DETAIL));
            }

            @Override
            public void onError() { // 保存运动数据失败，不处理 }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirmwareVersion(FirmwareVersion event) {
        // A null version skips the check. On success the view is handed the download URL, version and MD5; errors
        // are ignored.
        if (event.getVersion() != null) {
            UseCaseHandler.getInstance().execute(mCheckFirmWare, new CheckOTAVersion.RequestValues(event.getVersion(), event.getReleaseDate(), null), new UseCase.UseCaseCallback<CheckOTAVersion.ResponseValue>() {
                @Override
                public void onSuccess(CheckOTAVersion.ResponseValue response) {
                    // String.valueOf turns a null object into the text "null" rather than
                    // throwing.
                    mView.launchUpdate(response.getDownloadUrl(), String.valueOf(response.getObject()), response.getMd5());
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Replaces the stored info with a new object carrying only chip type, name, firmware version
     * and address, so any other fields loaded in start() are lost; the info is then saved and
     * DATA_TYPE_DEVICE is posted only on success.
     */
    public void handleCommonInfo(CommonInfo commonInfo) {
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setChipType(commonInfo.chipType);
        mDeviceInfo.setName(commonInfo.deviceName);
        mDeviceInfo.setFirmwareVersion(commonInfo.firmwareVersion);
        mDeviceInfo.setAddress(commonInfo.address);

        UseCaseHandler.getInstance().execute(mSaveDeviceInfo, new SaveDeviceInfo.RequestValues(DeviceInfo.toEntity(mDeviceInfo)), new UseCase.UseCaseCallback<SaveDeviceInfo.ResponseValue>() {
            @Override
            public void onSuccess(SaveDeviceInfo.ResponseValue response) {
                // 设备信息改变，发布广播
                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_DEVICE));
            }

            @Override
            public void onError() {
                // 保存设备信息过程出错，不处理
            }
        });
    }

    /**
     * The capability checks pass straight through to the wearable helper, so their answers follow
     * whichever device it currently holds.
     */
    @Override
    public boolean isSupportGps() {
        return mWearableHelper.isSupportGps();
    }

    @Override
    public boolean isSupportSleep() {
        return mWearableHelper.isSupportSleep();
    }

    @Override
    public boolean isSupportHeartrate() {
        return mWearableHelper.isSupportHeartrate();
    }

    /**
     * Fetches the weather for the city; on success it is sent to the device only while no sync is
     * running, and a result that arrives during a sync is dropped, not queued.
     */
    @Override
    public void getLocalWeather(@NonNull final String cityName) {
        UseCaseHandler.getInstance().execute(mGetLocalWeather, new GetLocalWeather.RequestValues(cityName), new UseCase.UseCaseCallback<GetLocalWeather.ResponseValue>() {
            @Override
            public void onSuccess(GetLocalWeather.ResponseValue response) {
                if(!LwBleState.mIsSyncing) {
                    mWearableHelper.sendWeather(cityName, response.getData());
                    Timber.e("----> city name === " + cityName);
                }
            }

            @Override
            public void onError() {
                // 获取天气数据过程出错，不处理
            }
        });
    }
}
