package com.prileren.android.tsport3.presentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shows a page of the home screen in an activity of its own, and closes that activity when the
 * test ends so the page's presenter leaves the event bus.
 */
public class PageHost extends ExternalResource {
    private ActivityController<AppCompatActivity> host;

    public AppCompatActivity show(Fragment page) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host.get();
    }

    @Override
    protected void after() {
        if (host != null) {
            host.pause().stop().destroy();
        }
    }
}
