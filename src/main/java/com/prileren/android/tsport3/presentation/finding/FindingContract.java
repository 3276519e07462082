/*
 * Pairs the device-finding view, which switches between an idle and an active display and records
 * the state, with a presenter whose find() drives it.
 */
package com.prileren.android.tsport3.presentation.finding;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

public class FindingContract {

    interface View extends BaseView<Presenter> {

        void showNormal();

        void showUsing();

        void showState(boolean isFinding);
    }

    interface Presenter extends BasePresenter<View> {

        void find();

    }
}
