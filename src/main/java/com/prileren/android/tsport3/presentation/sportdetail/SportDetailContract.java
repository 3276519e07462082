/*
 * Declares the view and presenter roles of the sport detail screen. The presenter takes a sport
 * id, loads the sport summary and its detail samples, and can remove the record. The view spreads
 * loaded data to its tabs, reloads, and shows a more-actions window.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

public class SportDetailContract {
    interface View extends BaseView<Presenter> {
        void showSport(SportInfo sportInfo);
        void showSportDetail(List<SportDetail> dataList);
        void showMore();
        void reload();
    }

    interface Presenter extends BasePresenter<View> {

        void loadData();
        void loadSportDetailData();
        void loadSportData();
        void remove();
        void setSportId(long sportId);
    }
}
