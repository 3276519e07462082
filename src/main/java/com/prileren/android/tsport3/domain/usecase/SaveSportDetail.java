/*
 * Saves a list of SportDetail entries through the sport detail repository, then reports success
 * with an empty response. The request stores the list, and getSportDetail returns the whole list.
 * execute hands that list to saveSportDetail in one call before it invokes onSuccess.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;

import java.util.List;

public class SaveSportDetail extends UseCase<SaveSportDetail.RequestValues, SaveSportDetail.ResponseValue> {

    private final SportDetailRepository mRepository;

    public SaveSportDetail(@NonNull SportDetailRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues requestValues) {
        mRepository.saveSportDetail(requestValues.getSportDetail());

        // Callback
        ResponseValue responseValue = new ResponseValue();
        // As in the other save use cases, success is signalled only after saveSportDetail returns
        // normally, and no saved data comes back to the caller.
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private List<SportDetail> mSportDetailList;

        public RequestValues(@NonNull List<SportDetail> sportDetailList) {
            mSportDetailList = sportDetailList;
        }

        public List<SportDetail> getSportDetail() {
            return mSportDetailList;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
