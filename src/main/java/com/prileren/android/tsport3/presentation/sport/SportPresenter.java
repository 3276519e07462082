/*
 * Loads every sport record through the GetAllSport use case and pushes the converted list, or a
 * no-data state, to its view. It registers on the default EventBus when constructed and
 * unregisters in destroy. Between those two calls, a sport-type DataChangedEvent makes the view
 * reload, which calls start again. setView must be called before a load callback or an event
 * arrives, because both use mView without a null check.
 */
package com.prileren.android.tsport3.presentation.sport;

import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetAllSport;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SportPresenter implements SportContract.Presenter {
    private SportContract.View mView;
    private GetAllSport mGetAllSport = new GetAllSport(SportRepository.getInstance());

    public SportPresenter() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(SportContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(mGetAllSport, new GetAllSport.RequestValues(), new UseCase.UseCaseCallback<GetAllSport.ResponseValue>() {

            @Override
            public void onSuccess(GetAllSport.ResponseValue response) {
                final List<SportInfo> sportInfoList = SportInfo
                        .fromEntity(LovewinApplication.getContext(), response.getData());
                // Raw entities are turned into display records with the application context before
                // the view sees them.
                mView.showData(sportInfoList);
            }

            @Override
            public void onError() {
                Timber.e("Get the user info failed.");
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

    @Override
    public void destroy() {
        // Without this, the bus would keep delivering events to a presenter whose view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the view can be touched directly; other data types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        if (DataChangedEvent.DataType.DATA_TYPE_SPORT == event.getDataType()) {
            mView.reload();
        }
    }
}
