package com.prileren.android.tsport3.presentation.home;

/**
 * A page of the home screen's pager. Its title (a string resource id) goes to the toolbar when
 * the page is selected.
 */
public interface HomeItemFragment {
    int getTitle();
}
