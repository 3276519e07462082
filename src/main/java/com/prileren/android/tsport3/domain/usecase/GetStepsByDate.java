/*
 * Bridges the steps repository's lookup by date to the UseCase callback. execute hands the
 * request's date to getStepsByDate, wraps the returned list in a ResponseValue on success, and
 * reports onError when the repository has no data. The UseCase callback must be set before run().
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;

import java.util.List;

/**
 * get the steps records of one day: the day total and the running counts through the day
 */
public class GetStepsByDate extends UseCase<GetStepsByDate.RequestValues, GetStepsByDate.ResponseValue> {

    private final StepsRepository mRepository;

    public GetStepsByDate(@NonNull StepsRepository repository) {
        mRepository = repository;
    }

    /**
     * A day without records becomes onError.
     */
    @Override
    protected void execute(RequestValues requestValues) {
        // The use case adds no thread switch of its own, so the UseCase callback is reached on
        // whatever thread the repository calls back on.
        mRepository.getStepsByDate(requestValues.getDate(), new StepsDataSource.GetStepsCallback() {
            @Override
            public void onStepsLoaded(List<Steps> stepsList) {
                // The day total and the running counts arrive together in this one list,
                // unfiltered.
                getUseCaseCallback().onSuccess(new ResponseValue(stepsList));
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
         * @param date local midnight of the day, in ms
         */
        public RequestValues(long date) {
            mDate = date;
        }

        public long getDate() {
            return mDate;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        /**
         * The same list object the repository delivered; it is not copied.
         */
        private final List<Steps> mStepsList;

        public ResponseValue(@NonNull List<Steps> list) {
            mStepsList = list;
        }

        public List<Steps> getData() {
            return mStepsList;
        }
    }
}
