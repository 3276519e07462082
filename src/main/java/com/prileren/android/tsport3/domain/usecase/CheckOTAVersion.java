/*
 * Asks the device repository whether a firmware update exists and turns the answer into a use case
 * result. execute chooses between two repository checks using the request's S11 flag. Both checks
 * report to the shared checkOTAVersionCallback field, which sends a download URL as success,
 * optionally with an object and an MD5 value. The callback sends "no update needed" as an error.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;

public class CheckOTAVersion extends UseCase<CheckOTAVersion.RequestValues,CheckOTAVersion.ResponseValue> {

    private final DevicesRepository mRepository;

    public CheckOTAVersion(@NonNull DevicesRepository repository){
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // This path parses the version with Integer.valueOf, so a non-numeric version throws
        // NumberFormatException. It sends the OTA URL and ignores the release date.
        if(requestValues.isS11()){
            mRepository.checkS11OTAVersion(Integer.valueOf(requestValues.getVersion()),requestValues
                    .getOtaUrl(),checkOTAVersionCallback);
        }else{
            // This path sends the version string and release date and ignores the OTA URL.
            mRepository.checkOTAVersion(requestValues.getVersion(),requestValues.getReleaseDate(),
                    checkOTAVersionCallback);
        }
    }

    /**
     * A single instance serves every execute call on this use case. It reads getUseCaseCallback
     * only when the repository answers.
     */
    DevicesDataSource.CheckOTAVersionCallback checkOTAVersionCallback = new DevicesDataSource
            .CheckOTAVersionCallback(){
        @Override
        public void onUpdateFirmware(String url) {
            getUseCaseCallback().onSuccess(new CheckOTAVersion.ResponseValue(url));
        }

        @Override
        public void onUpdateFirmware(String url, Object object, String md5) {
            getUseCaseCallback().onSuccess(new CheckOTAVersion.ResponseValue(url).setObject
                    (object).setMd5(md5));
        }

        @Override
        public void onNoNeedUpdate() {
            // The no-update outcome reaches callers as onError with no value.
            getUseCaseCallback().onError();
        }
    };

    public static final class RequestValues implements UseCase.RequestValues {

        private String mVersion;

        private String mReleaseDate;

        private String otaUrl;

        /**
         * This flag defaults to false, so the numeric S11 check runs only after setS11(true).
         */
        private boolean isS11 = false;

        /**
         * The release date stays null here, so this constructor fits the S11 path.
         */
        public RequestValues(String version,String otaUrl){
            mVersion = version;
            this.otaUrl = otaUrl;
        }

        public RequestValues(String version,String releaseDate, String otaUrl){
            mVersion = version;
            mReleaseDate = releaseDate;
            this.otaUrl = otaUrl;
        }

        public RequestValues setS11(boolean s11) {
            isS11 = s11;
            return this;
        }

        public boolean isS11() {
            return isS11;
        }

        public String getVersion(){
            return mVersion;
        }

        public String getReleaseDate(){
            return mReleaseDate;
        }

        public String getOtaUrl() {
            return otaUrl;
        }

        public RequestValues setOtaUrl(String otaUrl) {
            this.otaUrl = otaUrl;
            return this;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{

        private String mDownloadUrl;

        /**
         * The object and the MD5 value are set only by the three-argument onUpdateFirmware.
         * Otherwise they stay null.
         */
        private Object object;

        private String md5;

        public ResponseValue(@NonNull String url){
            mDownloadUrl = url;
        }

        public String getDownloadUrl() {
            return mDownloadUrl;
        }

        public Object getObject() {
            return object;
        }

        public ResponseValue setObject(Object object) {
            this.object = object;
            return this;
        }

        public ResponseValue setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public String getMd5() {
            return md5;
        }
    }
}
