package com.prileren.android.tsport3.presentation.mapsettings;

/**
 * Presenter of the map choice screen: it only holds its view.
 */
public class MapSettingsPresenter implements MapSettingsContract.Presenter {

    private MapSettingsContract.View mView;

    @Override
    public void setView(MapSettingsContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }
}
