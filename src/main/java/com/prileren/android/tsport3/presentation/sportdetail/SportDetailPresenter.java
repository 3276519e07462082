/*
 * Fetches one sport and its sample points through the shared use case handler for the id given to
 * setSportId, and passes each result or the no-data state to the view; remove deletes both.
 * setView and setSportId must come before any load or remove: every callback uses mView without a
 * null check, and every request reads mSportId when it is built. The lifecycle methods do nothing.
 * The sport request and the details request are sent one after the other, and neither waits for
 * the other's result.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.DeleteSportById;
import com.prileren.android.tsport3.domain.usecase.DeleteSportDetailById;
import com.prileren.android.tsport3.domain.usecase.GetSportById;
import com.prileren.android.tsport3.domain.usecase.GetSportDetailById;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Loads one sport and its sample points for the detail tabs, and deletes them. Nothing is loaded
 * in start(): the fragment starts the presenter before it knows the sport id, and each tab asks
 * for what it shows once its view exists.
 */
public class SportDetailPresenter implements SportDetailContract.Presenter {
    private SportDetailContract.View mView;
    /**
     * Zero until setSportId is called, so a request built before then asks for id 0.
     */
    private long mSportId;

    @Override
    public void setView(SportDetailContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setSportId(long sportId) {
        mSportId = sportId;
    }

    @Override
    public void loadData() {
        // Both requests start without waiting for each other, and a failure in either one calls
        // showNoData on the view.
        loadSportData();
        loadSportDetailData();
    }

    @Override
    public void loadSportData() {
        UseCaseHandler.getInstance().execute(new GetSportById(SportRepository.getInstance()),
                new GetSportById.RequestValues(mSportId),
                new UseCase.UseCaseCallback<GetSportById.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSportById.ResponseValue response) {
                        // Converts the stored sport into the display model with the application
                        // context before the view gets it.
                        mView.showSport(SportInfo.fromEntity(LovewinApplication.getContext(), response.getData()));
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the sport failed: " + mSportId);
                        // Both loads report failure through the same showNoData, so the view
                        // cannot tell which of the two requests failed.
                        mView.showNoData();
                    }
                });
    }

    @Override
    public void loadSportDetailData() {
        UseCaseHandler.getInstance().execute(new GetSportDetailById(SportDetailRepository.getInstance()),
                new GetSportDetailById.RequestValues(mSportId),
                new UseCase.UseCaseCallback<GetSportDetailById.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSportDetailById.ResponseValue response) {
                        // The detail entities go to the view as they are, with no conversion to a
                        // display model as done for the sport above.
                        mView.showSportDetail(response.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the sport details failed: " + mSportId);
                        mView.showNoData();
                    }
                });
    }

    /**
     * Deletes the sport and its sample points, then tells the sport list to reload.
     */
    @Override
    public void remove() {
        // The two deletes are sent back to back. Only the sport delete's success posts the change
        // event, so a failed sport delete triggers no reload. The detail delete's outcome goes
        // only to the log.
        UseCaseHandler.getInstance().execute(new DeleteSportById(SportRepository.getInstance()),
                new DeleteSportById.RequestValues(mSportId),
                new UseCase.UseCaseCallback<DeleteSportById.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteSportById.ResponseValue response) {
                        // Subscribers that watch sport data receive this event and reload.
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_SPORT));
                    }

                    @Override
                    public void onError() {
                        // A failed delete is only logged, and the view is not told.
                        Timber.e("Delete the sport failed: " + mSportId);
                    }
                });
        // Success needs no action here, because the sport delete above is the one that posts the
        // change event.
        UseCaseHandler.getInstance().execute(new DeleteSportDetailById(SportDetailRepository.getInstance()),
                new DeleteSportDetailById.RequestValues(mSportId),
                new UseCase.UseCaseCallback<DeleteSportDetailById.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteSportDetailById.ResponseValue response) {
                    }

                    @Override
                    public void onError() {
                        Timber.e("Delete the sport details failed: " + mSportId);
                    }
                });
    }
}
