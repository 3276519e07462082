/*
 * Presenter contract tied to a BaseView type, taking its view plus lifecycle hooks.
 */
package com.prileren.android.tsport3.presentation.base;

public interface BasePresenter<V extends BaseView>{
    public void setView(V view);

    public void start();

    public void pause();

    public void resume();

    public void destroy();
}
