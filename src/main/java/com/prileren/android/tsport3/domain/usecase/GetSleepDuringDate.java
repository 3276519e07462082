package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.datasource.SleepDataSource;

import java.util.List;

/**
 * Loads the sleep records dated between two dates (both included). No data gives onError.
 */
public class GetSleepDuringDate extends UseCase<GetSleepDuringDate.RequestValues, GetSleepDuringDate.ResponseValue> {

    private final SleepRepository mRepository;

    public GetSleepDuringDate(@NonNull SleepRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        mRepository.getSleepDuringDate(requestValues.getEndDate(), requestValues.getStartDate(),
                new SleepDataSource.GetSleepCallback() {
                    @Override
                    public void onSleepLoaded(List<Sleep> sleepList) {
                        getUseCaseCallback().onSuccess(new ResponseValue(sleepList));
                    }

                    @Override
                    public void onDataNotAvailable() {
                        getUseCaseCallback().onError();
                    }
                });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final long mEndDate;

        private final long mStartDate;

        /**
         * Both dates are local midnights in milliseconds, the later one first.
         */
        public RequestValues(long endDate, long startDate) {
            mEndDate = endDate;
            mStartDate = startDate;
        }

        public long getEndDate() {
            return mEndDate;
        }

        public long getStartDate() {
            return mStartDate;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final List<Sleep> mSleepList;

        public ResponseValue(@NonNull List<Sleep> sleepList) {
            mSleepList = sleepList;
        }

        public List<Sleep> getData() {
            return mSleepList;
        }
    }
}
