/*
 * Fetches one sport summary by id through the sport repository and relays it to the UseCase
 * callback. execute forwards the id, keeps the first element of the loaded list as the response,
 * and maps onDataNotAvailable to onError.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;

import java.util.List;

/**
 * Loads one sport summary by its id. An unknown id gives onError.
 */
public class GetSportById extends UseCase<GetSportById.RequestValues, GetSportById.ResponseValue> {

    private final SportRepository mRepository;

    public GetSportById(@NonNull SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        mRepository.getSport(requestValues.getSportId(), new SportDataSource.GetSportCallback() {
            @Override
            public void onSportLoaded(List<Sport> sportList) {
                // Only element 0 is kept and any further entries are dropped. An empty list would
                // throw IndexOutOfBoundsException from get(0) rather than reach onError, so this
                // depends on the repository reporting no data through onDataNotAvailable.
                getUseCaseCallback().onSuccess(new ResponseValue(sportList.get(0)));
            }

            @Override
            public void onDataNotAvailable() {
                getUseCaseCallback().onError();
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Passed unchanged to SportRepository.getSport.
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

        private final Sport mSport;

        public ResponseValue(@NonNull Sport sport) {
            mSport = sport;
        }

        public Sport getData() {
            return mSport;
        }
    }
}
