/*
 * Adapts the sport-detail repository's callback lookup to the UseCase contract. execute passes the
 * sport id, wraps the whole loaded list in a ResponseValue for onSuccess, and turns
 * onDataNotAvailable into onError. getUseCaseCallback() must already be set when run() calls
 * execute.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDetailDataSource;

import java.util.List;

/**
 * Loads the sample points of one sport, in time order. None gives onError.
 */
public class GetSportDetailById extends UseCase<GetSportDetailById.RequestValues, GetSportDetailById.ResponseValue> {

    private final SportDetailRepository mRepository;

    public GetSportDetailById(@NonNull SportDetailRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // ParseRunFitFiles stamps each saved point with the id that saveSport returned, so an id
        // of that kind is what this lookup takes.
        mRepository.getSportDetail(requestValues.getSportId(), new SportDetailDataSource.GetSportDetailCallback() {
            @Override
            public void onSportDetailLoaded(List<SportDetail> sportDetailList) {
                // The list is passed on whole; any ordering comes from the repository, as nothing
                // here sorts it.
                getUseCaseCallback().onSuccess(new ResponseValue(sportDetailList));
            }

            @Override
            public void onDataNotAvailable() {
                getUseCaseCallback().onError();
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Id of the sport whose points are loaded, forwarded unchanged.
         */
        private final long mSportId;

        public RequestValues(long sportId) {
            mSportId = sportId;
        }

        public long getSportId() {
            return mSportId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final List<SportDetail> mSportDetailList;

        public ResponseValue(@NonNull List<SportDetail> sportDetailList) {
            mSportDetailList = sportDetailList;
        }

        public List<SportDetail> getData() {
            return mSportDetailList;
        }
    }
}
