/*
 * Drives the live heart-rate screen. It fetches the user's profile to cap the view's progress, and
 * fetches recent heart-rate data for display, both through the shared UseCaseHandler with
 * callbacks into the view. It also listens on the default EventBus and sends each data-change type
 * to a reload, a profile refresh or a real-time display. setView must be called before start or
 * loadData, because it stores the view the callbacks write to and registers for events; destroy
 * undoes that registration.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetHeartrate;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

import timber.log.Timber;

public class HeartratePresenter implements HeartrateContract.Presenter {
    private HeartrateContract.View mView;
    private GetUserInfo mGetUserInfo;
    private GetHeartrate mGetHeartrate;

    public HeartratePresenter() {
        // Both use cases are built once here and reused for every request this presenter makes.
        mGetUserInfo = new GetUserInfo(UserRepository.getInstance());
        mGetHeartrate = new GetHeartrate(HeartrateRepository.getInstance());
    }

    @Override
    public void setView(HeartrateContract.View view) {
        mView = view;
        // This registration, paired with the unregister in destroy, lets onDataChanged receive
        // events only between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(mGetUserInfo, new GetUserInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        // The raw profile entity is converted with the application context, so the
                        // derived maximum heart rate can cap the view's progress.
                        UserInfo userInfo = UserInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                        mView.setMaxProgress(userInfo.getMaxHeartrate());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the user info failed.");
                    }
                });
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
    public void loadData() {
        // This is the start of the day six days ago, in the default time zone, as epoch
        // milliseconds; together with today it spans seven calendar days.
        long startDate = LocalDate.now().minusDays(6).toDate().getTime();

        UseCaseHandler.getInstance().execute(mGetHeartrate,
                new GetHeartrate.RequestValues().setStart(startDate).setType(0),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {

                        mView.showData(response.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the heartrate info failed.");
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        if (DataChangedEvent.DataType.DATA_TYPE_HEARTRATE == event.getDataType()) {
            mView.reload();
        } else if (DataChangedEvent.DataType.DATA_TYPE_USER == event.getDataType()) {
            // A user change re-runs start, which fetches the profile again and resets the maximum
            // progress.
            start();
        }else if(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE_REALTIME == event.getDataType()){
            mView.showRealTimeHeartRate(event.realData);
        }else if(DataChangedEvent.DataType.DATA_TYPE_REALTIME_VO2MAX == event.getDataType()){
            mView.showRealTimeVo2Max(event.realData);
        }


    }
}
