/*
 * Builds one page per range and hands each page the shared presenter and its type. It then calls
 * the presenter's start, and results come back through the subclass's show methods into showData.
 * Resume, pause and destroy are passed on to the presenter. setPresenter must run before
 * onCreateView, because each page copies the presenter there and a page without one never loads.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BasePresenter;

import java.util.ArrayList;

/**
 * Tab host of a history screen: one item page per range, all sharing this fragment's presenter.
 * A page's position is also its "type" argument: 0 = 7 days, 1 = 4 weeks, 2 = one year.
 */
public abstract class HistoryTabsFragment<P extends BasePresenter & HistoryItemFragment.Loader, D> extends Fragment {
    /**
     * These values are the page positions, the indexes into mFragments and the "type" each page
     * switches on.
     */
    public static final int HISTORY_TAB_DAYS = 0;
    public static final int HISTORY_TAB_WEEKS = 1;
    public static final int HISTORY_TAB_MONTHS = 2;

    protected P mPresenter;

    @BindView(R.id.history_tabs)
    protected TabLayout mTabLayout;
    @BindView(R.id.history_viewpager)
    protected ViewPager mViewPager;

    /**
     * Indexed by tab constant; null before onCreateView and after onDestroy.
     */
    private ArrayList<HistoryItemFragment<P, D>> mFragments;

    /**
     * Each call must return a new page, since every tab gets its own arguments and chart.
     */
    protected abstract HistoryItemFragment<P, D> newItem();

    @Override
    public void onResume() {
        super.onResume();
        // Needs setPresenter to have run, or this throws a NullPointerException.
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before the page list is dropped.
        mPresenter.destroy();
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
        super.onDestroy();
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public void setLoadingIndicator(boolean active) {
    }

    public void showNoData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this, root);

        // A new list on each view creation, so a rebuilt view gets fresh pages.
        mFragments = new ArrayList<>();
        // Runs over 0, 1 and 2 in order, so the list index equals the type.
        for (int i = HISTORY_TAB_DAYS; i <= HISTORY_TAB_MONTHS; i++) {
            HistoryItemFragment<P, D> fragment = newItem();
            fragment.setPresenter(mPresenter);
            Bundle args = new Bundle();
            args.putInt("type", i);
            fragment.setArguments(args);
            mFragments.add(fragment);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(getFragmentManager()));
        // All three pages stay alive, so each loads once.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        // Called after the pages are listed, so showData can find the page for any result.
        mPresenter.start();
        return root;
    }

    /**
     * Hands a result to the page of its range. Results arriving after onDestroy are dropped.
     */
    protected void showData(int tab, D data) {
        // This check drops late results instead of throwing on a null list.
        if (mFragments != null) {
            // tab must be 0 to 2; any other value throws IndexOutOfBoundsException.
            mFragments.get(tab).showData(data);
        }
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prepared instance for the position instead of creating one.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case HISTORY_TAB_DAYS:
                    return getString(R.string.title_history_days);
                case HISTORY_TAB_WEEKS:
                    return getString(R.string.title_history_weeks);
                case HISTORY_TAB_MONTHS:
                    return getString(R.string.title_history_months);
                default:
                    // Positions outside 0 to 2 get an empty title.
                    return "";
            }
        }
    }
}
