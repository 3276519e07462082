/*
 * Hands a list of file paths to the sport repository and passes on the SportDetail list that the
 * repository reports back. Unlike the other save use cases, execute does not call onSuccess
 * itself. Success is signalled from inside the SaveSportCallback given to saveSport, so the timing
 * and thread of the response depend on when the repository invokes onSaveSportDetailed.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;

import java.util.ArrayList;
import java.util.List;

public class SaveSport extends UseCase<SaveSport.RequestValues, SaveSport.ResponseValue> {

    private final SportRepository mRepository;

    public SaveSport(@NonNull SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues requestValues) {
        // If the repository never calls onSaveSportDetailed, this use case reports nothing; each
        // call it does make produces its own onSuccess.
        mRepository.saveSport(requestValues.getFilesList(), new SportDataSource.SaveSportCallback() {
            @Override
            public void onSaveSportDetailed(List<SportDetail> sportDetailList) {
                // Callback
                ResponseValue responseValue = new ResponseValue(sportDetailList);
                // getUseCaseCallback is read at the moment the repository calls back, not when
                // execute starts.
                getUseCaseCallback().onSuccess(responseValue);
            }
        });


    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private ArrayList<String> mFilesList;

        public RequestValues(@NonNull ArrayList<String> filesList) {
            mFilesList = filesList;
        }

        public ArrayList<String> getFilesList() {
            return mFilesList;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<SportDetail> mSportDetailList;

        public ResponseValue(@NonNull List<SportDetail> sportDetailList) {
            mSportDetailList = sportDetailList;
        }

        public List<SportDetail> getSportDetailList() {
            return mSportDetailList;
        }
    }
}
