/*
 * Loads the user's steps goal and one day's steps through the shared use case handler and passes
 * them to the view. If reading the goal fails, it uses the default profile's goal; if loading
 * steps fails, it shows the view's no-data state. It listens on the default EventBus from
 * construction until destroy: changed step data reloads today's steps, and changed user data reads
 * the goal again. setView must be called before start, loadData or any event, because every
 * callback uses the view without a null check.
 */
package com.prileren.android.tsport3.presentation.steps;

import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetStepsByDate;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.presentation.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Listens to user actions from the UI ({@link StepsFragment}), retrieves the steps of a day and the
 * user's goal and updates the UI. Registers on the EventBus when built and unregisters in destroy.
 */
public class StepsPresenter implements StepsContract.Presenter {

    private StepsContract.View mView;
    /**
     * Both use case objects are created once, with the presenter, and reused for every request.
     */
    private GetStepsByDate mGetStepsByDate = new GetStepsByDate(StepsRepository.getInstance());
    private GetUserInfo mGetUserInfo = new GetUserInfo(UserRepository.getInstance());

    public StepsPresenter() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(StepsContract.View view) {
        mView = view;
    }

    /**
     * Reads the user's goal; without a stored user the default profile's goal is used.
     */
    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(mGetUserInfo, new GetUserInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        mView.setGoal(UserInfo.fromEntity(LovewinApplication.getContext(), response.getData()).getGoal());
                    }

                    @Override
                    public void onError() {
                        // If the stored user cannot be read, the goal is still set from the
                        // default profile, so the ring gets a full scale.
                        mView.setGoal(UserInfo.loadDefault(LovewinApplication.getContext()).getGoal());
                    }
                });
    }

    @Override
    public void loadData(long date) {
        UseCaseHandler.getInstance().execute(mGetStepsByDate, new GetStepsByDate.RequestValues(date),
                new UseCase.UseCaseCallback<GetStepsByDate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetStepsByDate.ResponseValue response) {
                        // The day's entity is turned into display strings and hourly bar entries
                        // before the view receives it.
                        mView.showData(StepsInfo.fromEntity(LovewinApplication.getContext(), response.getData()));
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the steps list failed.");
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
        // Ends the registration made in the constructor, so no change events reach the view after
        // destroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread, so the handler can update the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        if (DataChangedEvent.DataType.DATA_TYPE_STEPS == event.getDataType()) {
            // The view reloads today's steps, which is not necessarily the day that was last
            // loaded.
            mView.reload();
        } else if (DataChangedEvent.DataType.DATA_TYPE_USER == event.getDataType()) {
            // a new profile may bring a new goal
            start();
        }
    }
}
