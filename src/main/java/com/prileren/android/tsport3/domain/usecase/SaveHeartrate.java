/*
 * Stores a list of Heartrate entries through the heartrate repository in one saveHeartrates call,
 * then signals success with an empty response. The request keeps the list the caller built, and
 * that same list object is what the repository receives.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;

import java.util.ArrayList;

public class SaveHeartrate extends UseCase<SaveHeartrate.RequestValues, SaveHeartrate.ResponseValue> {

    private final HeartrateRepository mRepository;

    public SaveHeartrate(@NonNull HeartrateRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues requestValues) {
        mRepository.saveHeartrates(requestValues.getHeartrateList());

        // Callback
        ResponseValue responseValue = new ResponseValue();
        // Runs only when saveHeartrates returns without throwing; the empty ResponseValue carries
        // no count and no saved data back to the caller.
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private ArrayList<Heartrate> mHeartrateList;

        public RequestValues(@NonNull ArrayList<Heartrate> heartrateList) {
            mHeartrateList = heartrateList;
        }

        public ArrayList<Heartrate> getHeartrateList() {
            return mHeartrateList;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
