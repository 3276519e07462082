/*
 * Looks up weather for a named city through the devices repository and returns the list of weather
 * entries, or reports an error when the lookup fails.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;

import java.util.ArrayList;

/**
 * get weather in local city
 */
public class GetLocalWeather extends UseCase<GetLocalWeather.RequestValues, GetLocalWeather
        .ResponseValue> {

    private final DevicesRepository mRepository;

    public GetLocalWeather(@NonNull DevicesRepository repository){
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // The city name is passed as given, with no null or empty check. The outcome arrives
        // through GetLocalWeatherCallback rather than a return value.
        mRepository.getLocalWeather(requestValues.getCityName(), new DevicesDataSource
                .GetLocalWeatherCallback() {
            @Override
            public void onGetWeatherSuccess(ArrayList<Weather> list) {
                ResponseValue response = new ResponseValue(list);
                // The repository's list becomes the response without being copied.
                getUseCaseCallback().onSuccess(response);
            }

            @Override
            public void onGetWeatherFailed() {
                // A failed lookup becomes onError with no value, so the cause is not passed on.
                getUseCaseCallback().onError();
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String mCityName;

        public RequestValues(String name){
            mCityName = name;
        }

        public String getCityName(){
            return mCityName;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private ArrayList<Weather> mWeatherList;

        /**
         * The list is declared NonNull and stored as given.
         */
        public ResponseValue(@NonNull ArrayList<Weather> list){
            mWeatherList = list;
        }

        public ArrayList<Weather> getData(){
            return mWeatherList;
        }
    }
}
