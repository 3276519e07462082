/*
 * Loads every sport record through the repository's callback interface and passes the list to the
 * use case callback, or reports an error when nothing is available.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;

import java.util.List;

/**
 * get all sport records
 */
public class GetAllSport extends UseCase<GetAllSport.RequestValues, GetAllSport.ResponseValue> {

    private final SportRepository mRepository;

    public GetAllSport(@NonNull SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // The request values are not used, since the query takes no arguments.
        mRepository.getAllSport(new SportDataSource.GetSportCallback() {
            @Override
            public void onSportLoaded(List<Sport> sportList) {
                GetAllSport.ResponseValue response = new GetAllSport.ResponseValue(sportList);
                getUseCaseCallback().onSuccess(response);
            }

            @Override
            public void onDataNotAvailable() {
                // A missing or empty result reaches callers only as onError with no value.
                getUseCaseCallback().onError();
            }
        });
    }


    public static final class RequestValues implements UseCase.RequestValues {
        public RequestValues(){}
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final List<Sport> mSportList;

        /**
         * The list is kept as given, not copied.
         */
        public ResponseValue(@NonNull List<Sport> list) {
            mSportList = list;
        }

        public List<Sport> getData() {
            return mSportList;
        }
    }
}
