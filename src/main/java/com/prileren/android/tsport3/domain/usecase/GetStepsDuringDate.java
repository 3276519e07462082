/*
 * Wraps the steps repository's range query as a use case. execute passes the end and start dates
 * to getStepsDuringDate, forwards a loaded list inside a ResponseValue, and turns
 * onDataNotAvailable into onError. The UseCase callback must be set before run().
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;

import java.util.List;

/**
 * Loads the day totals between two dates (both included). No data gives onError.
 */
public class GetStepsDuringDate extends UseCase<GetStepsDuringDate.RequestValues, GetStepsDuringDate.ResponseValue> {

    private final StepsRepository mRepository;

    public GetStepsDuringDate(@NonNull StepsRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // The end date goes first, matching the repository's order. For seven days ending today:
        // endDate is today's midnight and startDate is endDate minus 6 × 86,400,000 ms, since both
        // ends are included.
        mRepository.getStepsDuringDate(requestValues.getEndDate(), requestValues.getStartDate(),
                new StepsDataSource.GetStepsCallback() {
                    @Override
                    public void onStepsLoaded(List<Steps> stepsList) {
                        // The list is forwarded whole; nothing here filters or sorts it.
                        getUseCaseCallback().onSuccess(new ResponseValue(stepsList));
                    }

                    @Override
                    public void onDataNotAvailable() {
                        getUseCaseCallback().onError();
                    }
                });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Later bound of the range, included.
         */
        private final long mEndDate;

        /**
         * Earlier bound of the range, included.
         */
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

        private final List<Steps> mStepsList;

        public ResponseValue(@NonNull List<Steps> stepsList) {
            mStepsList = stepsList;
        }

        public List<Steps> getData() {
            return mStepsList;
        }
    }
}
