/*
 * Loads the user's profile through the GetUserInfo use case, keeps it in mUserInfo and shows it on
 * the view, then writes it back through saveData when the presenter is destroyed. saveData turns
 * the model into a User entity and sets the application-wide user id. Once the save succeeds, it
 * posts a user data-changed event and sends goal, height and weight to the wearable. clearData
 * deletes the fit file and starts five delete use cases for steps, sleep, heart rate, sport detail
 * and sports. setView must come before start, because the load callbacks and setAvatar call mView
 * without a null check.
 */
package com.prileren.android.tsport3.presentation.profile;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.DeleteAllHeartrate;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSleep;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSportDetail;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSports;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSteps;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.SaveUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.UserInfo;
import com.prileren.android.tsport3.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ProfilePresenter implements ProfileContract.Presenter {
    /**
     * Null until a loadData callback answers, then either the stored user or the default profile;
     * setAvatar and setName dereference it unchecked.
     */
    private UserInfo mUserInfo;
    private ProfileContract.View mView;
    /**
     * Each use case is built once per presenter and holds its repository's shared instance;
     * clearData and the load and save paths reuse these fields on every call.
     */
    private GetUserInfo mGetUserInfo = new GetUserInfo(
            UserRepository.getInstance());
    private SaveUserInfo mSaveUserInfo = new SaveUserInfo(
            UserRepository.getInstance());
    private DeleteAllSteps mDeleteAllSteps = new DeleteAllSteps(
            StepsRepository.getInstance());
    private DeleteAllSleep mDeleteAllSleep = new DeleteAllSleep(
            SleepRepository.getInstance());
    private DeleteAllHeartrate mDeleteAllHeartrate = new DeleteAllHeartrate(
            HeartrateRepository.getInstance());
    private DeleteAllSports mDeleteAllSports = new DeleteAllSports(
            SportRepository.getInstance());
    private DeleteAllSportDetail mDeleteAllSportDetail = new DeleteAllSportDetail(
            SportDetailRepository.getInstance());

    @Override
    public void setView(ProfileContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // The first load passes false, so the loading indicator is not switched on for it.
        loadData(false);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // setAvatar and setName only change the in-memory copy, so profile edits reach the
        // repository only when this save runs. Before the load has answered there is nothing to
        // save.
        if (mUserInfo != null) {
            saveData(mUserInfo);
        }
    }

    @Override
    public void loadData(boolean refresh) {
        // Only an explicit refresh turns the loading indicator on.
        if (refresh) {
            mView.setLoadingIndicator(true);
        }

        UseCaseHandler.getInstance().execute(mGetUserInfo, new GetUserInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        // The stored User entity is converted into the view model with the
                        // application context.
                        mUserInfo = UserInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                        mView.showData(mUserInfo);
                    }

                    @Override
                    public void onError() {
                        //fall back to the default user info
                        mUserInfo = UserInfo.loadDefault(LovewinApplication.getContext());
                        // Both callback paths give the view a UserInfo, so the screen shows
                        // something even when the load fails.
                        mView.showData(mUserInfo);
                    }
                });
    }

    @Override
    public void saveData(UserInfo userInfo) {
        // The entity is built from the argument, not from mUserInfo, so callers decide which copy
        // is saved.
        User user = UserInfo.toEntity(userInfo);
        // The global user id is taken from the entity's username before the save starts, so it
        // changes even if the save later fails.
        LovewinApplication.userId = user.getUsername();
        UseCaseHandler.getInstance().execute(mSaveUserInfo, new SaveUserInfo.RequestValues(user),
                new UseCase.UseCaseCallback<SaveUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(SaveUserInfo.ResponseValue response) {
                        // The event is posted first, then the wearable gets the goal, height and
                        // weight read from the userInfo argument that was saved.
                        Timber.d("SaveUserInfo saved successfully!");
                        //Notify listeners that the user info changed
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_USER));
                        LwBluetoothManager.getInstance().getWearableHelper()
                                .setUserInfo(userInfo.getGoal(), userInfo.getHeight(), userInfo.getWeight());
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public void setAvatar(String imagePath) {
        // Must run only after loadData has answered, since mUserInfo is null until then; the
        // change stays in memory until destroy saves it.
        mUserInfo.setAvatar(imagePath);
        // The avatar is pushed to the view at once, while setName only updates the model.
        mView.setAvatar(imagePath);
    }

    @Override
    public void setName(String name) {
        mUserInfo.setName(name);
    }

    @Override
    public void attributeChange() {

    }

    @Override
    public void clearData() {
        // The fit file is removed first, then five deletions are started one after another without
        // waiting on each other, and all of their results are ignored.
        CommonUtils.clearFitFile();

        UseCaseHandler.getInstance().execute(mDeleteAllSteps, new DeleteAllSteps.RequestValues(),
                new UseCase.UseCaseCallback<DeleteAllSteps.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteAllSteps.ResponseValue response) {

                    }

                    @Override
                    public void onError() {

                    }
                });

        UseCaseHandler.getInstance().execute(mDeleteAllSleep, new DeleteAllSleep.RequestValues(),
                new UseCase.UseCaseCallback<DeleteAllSleep.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteAllSleep.ResponseValue response) {

                    }

                    @Override
                    public void onError() {

                    }
                });

        UseCaseHandler.getInstance().execute(mDeleteAllHeartrate, new DeleteAllHeartrate.RequestValues(),
                new UseCase.UseCaseCallback<DeleteAllHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteAllHeartrate.ResponseValue response) {

                    }

                    @Override
                    public void onError() {

                    }
                });

        UseCaseHandler.getInstance().execute(mDeleteAllSportDetail, new DeleteAllSportDetail.RequestValues(),
                new UseCase.UseCaseCallback<DeleteAllSportDetail.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteAllSportDetail.ResponseValue response) {

                    }

                    @Override
                    public void onError() {

                    }
                });

        UseCaseHandler.getInstance().execute(mDeleteAllSports, new DeleteAllSports.RequestValues(),
                new UseCase.UseCaseCallback<DeleteAllSports.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteAllSports.ResponseValue response) {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }
}
