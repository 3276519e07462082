/*
 * View contract tied to a BasePresenter, with an empty state and a loading state.
 */
package com.prileren.android.tsport3.presentation.base;

public interface BaseView<P extends BasePresenter> {
    public void setPresenter(P presenter);

    public void showNoData();

    public void setLoadingIndicator(boolean active);
}
