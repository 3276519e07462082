/*
 * Adapts the sleep repository's callback lookup to the UseCase contract: execute passes the
 * request's day and previous day to getSleepByDate, wraps a loaded list in a ResponseValue for
 * onSuccess, and turns onDataNotAvailable into onError. Both branches call getUseCaseCallback()
 * directly, so the callback must be set before run() reaches execute.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.datasource.SleepDataSource;

import java.util.List;

/**
 * Loads the sleep records of a day and the day before, for the night between them (or of every
 * day from an earlier one, for a history range). No data gives onError.
 */
public class GetSleepByDate extends UseCase<GetSleepByDate.RequestValues, GetSleepByDate.ResponseValue> {

    private final SleepRepository mRepository;

    public GetSleepByDate(@NonNull SleepRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // The repository takes the day first and the earlier day second, the same order as
        // RequestValues; swapping the two arguments changes which range is asked for.
        mRepository.getSleepByDate(requestValues.getDate(), requestValues.getYesterday(),
                new SleepDataSource.GetSleepCallback() {
                    @Override
                    public void onSleepLoaded(List<Sleep> sleepList) {
                        // The list is forwarded as the repository delivered it, neither copied nor
                        // sorted here.
                        getUseCaseCallback().onSuccess(new ResponseValue(sleepList));
                    }

                    @Override
                    public void onDataNotAvailable() {
                        getUseCaseCallback().onError();
                    }
                });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final long mDate;

        /**
         * Midnight of the day before mDate; on a day without a clock change that is mDate minus
         * 86,400,000 ms.
         */
        private final long mYesterday;

        /**
         * Both are local midnights in milliseconds.
         */
        public RequestValues(long date, long yesterday) {
            mDate = date;
            mYesterday = yesterday;
        }

        public long getDate() {
            return mDate;
        }

        public long getYesterday() {
            return mYesterday;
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
