package com.prileren.android.tsport3.data.repository.datasource;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the stored sport summaries.
 */
public interface SportDataSource {

    interface GetSportCallback {
        void onSportLoaded(List<Sport> sportList);

        void onDataNotAvailable();
    }

    interface SaveSportCallback {
        void onSaveSportDetailed(List<SportDetail> sportDetailList);
    }

    void getAllSport(@NonNull GetSportCallback callback);

    void getSport(long sportId, @NonNull GetSportCallback callback);

    /**
     * Stores the summary and returns its id.
     */
    long saveSport(@NonNull Sport sport);

    /**
     * Reads the watch's GPS files, stores one summary per file and hands back the points, each
     * stamped with its summary's id (an empty list when nothing could be read).
     */
    void saveSport(@NonNull ArrayList<String> files, @NonNull SaveSportCallback callback);

    void deleteSport(long sportId);

    void deleteAll();
}
