/*
 * Downloads a firmware image from a URL into a file through the devices repository and returns
 * whether that succeeded.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.repository.DevicesRepository;

/**
 * download firmware update
 */
public class DownloadOTAVersion extends UseCase<DownloadOTAVersion.RequestValues, DownloadOTAVersion.ResponseValue> {

    private final DevicesRepository mRepository;

    public DownloadOTAVersion(@NonNull DevicesRepository repository){
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // The repository call returns its boolean result directly, so the download finishes before
        // the response is built.
        boolean result = mRepository.downloadOTAVersion(requestValues.getUrl(),requestValues
                .getFile());
        // onSuccess is sent even when the result is false. Callers must check getResult, because a
        // failed download never reaches onError here.
        getUseCaseCallback().onSuccess(new DownloadOTAVersion.ResponseValue(result));
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String mUrl;
        private String mFile;

        public RequestValues(String url, String file){
            mUrl = url;
            mFile = file;
        }

        public String getUrl(){
            return mUrl;
        }

        public String getFile(){
            return mFile;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{

        private boolean mResult;

        public ResponseValue(boolean ret){
            mResult = ret;
        }

        public boolean getResult(){
            return mResult;
        }
    }
}
