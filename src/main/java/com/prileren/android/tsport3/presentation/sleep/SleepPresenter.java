/*
 * Loads sleep data for a view and refreshes it when sleep data changes elsewhere. loadData() runs
 * GetSleepByDate for a date and the day before, converts the result into SleepInfo, and calls
 * showData or showNoData. The presenter registers on EventBus in its constructor and unregisters
 * only in destroy(), so events arrive for its whole life, including while paused. setView() must
 * be called before any load result or event arrives.
 */
package com.prileren.android.tsport3.presentation.sleep;

import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetSleepByDate;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Listens to user actions from the UI ({@link SleepFragment}), retrieves the data and updates the UI as required.
 */
public class SleepPresenter implements SleepContract.Presenter {

  private SleepContract.View mView;
  private GetSleepByDate mGetSleepByDate = new GetSleepByDate(SleepRepository.getInstance());

  public SleepPresenter() {
    // Registering here means destroy() must be called, or the bus keeps this presenter and its
    // view reachable.
    EventBus.getDefault().register(this);
  }
  
  @Override
  public void setView(SleepContract.View view) {
    mView = view;
  }

  @Override
  public void start() {
  }

  @Override
  public void loadData(long date, long yesterday) {
    UseCaseHandler.getInstance().execute(mGetSleepByDate, new GetSleepByDate.RequestValues(date, yesterday), new UseCase.UseCaseCallback<GetSleepByDate.ResponseValue>() {
      @Override
      public void onSuccess(GetSleepByDate.ResponseValue response) {
        // Both dates are passed to SleepInfo along with the entity list, since the summary can
        // cover time that starts on the day before.
        SleepInfo sleepInfo = SleepInfo.fromEntity(LovewinApplication.getContext(), date, yesterday, response.getData());
        mView.showData(sleepInfo);
      }

      @Override
      public void onError() {
        // The failure is logged before the view is told, and no error detail is passed on.
        Timber.e("Get the sleep list failed.");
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
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDataChanged(DataChangedEvent event) {
    if (DataChangedEvent.DataType.DATA_TYPE_SLEEP == event.getDataType()) {
      // The view decides which day to reload; SleepFragment.reload() always switches back to
      // today.
      mView.reload();
    }
  }
}
