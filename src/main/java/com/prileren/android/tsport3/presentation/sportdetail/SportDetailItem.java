package com.prileren.android.tsport3.presentation.sportdetail;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

/**
 * One tab of the sport detail screen. SportDetailFragment hands every result of the shared
 * presenter to all of its tabs.
 */
public interface SportDetailItem {
    /**
     * String resource of the tab title.
     */
    int getTitle();

    void showSport(SportInfo sportInfo);

    void showSportDetail(List<SportDetail> dataList);

    void setPresenter(SportDetailContract.Presenter presenter);
}
