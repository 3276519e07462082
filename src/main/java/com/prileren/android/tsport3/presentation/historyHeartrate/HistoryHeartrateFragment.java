/*
 * Shows heart-rate history as three tabbed pages, one item fragment each for the days, weeks and
 * months ranges. onCreateView builds the pages, gives each the same presenter and a type argument
 * that picks its range, and binds them to a TabLayout through the inner adapter. Results come back
 * through the show methods, and each one forwards to the page whose index equals its tab constant.
 * setPresenter must run before onCreateView, because the pages copy the presenter when they are
 * built.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import java.util.ArrayList;

public class HistoryHeartrateFragment extends Fragment implements HistoryHeartrateContract.View {
    private HistoryHeartrateContract.Presenter mPresenter;

    /**
     * These constants serve both as the 'type' argument each page reads and as its index in
     * mFragments and in the pager.
     */
    private static final int HISTORY_TAB_DAYS = 0;
    private static final int HISTORY_TAB_WEEKS = 1;
    private static final int HISTORY_TAB_MONTHS = 2;

    @BindView(R.id.history_tabs)
    protected TabLayout mTabLayout;
    @BindView(R.id.history_viewpager)
    protected ViewPager mViewPager;

    /**
     * Created in setupViewPager and nulled in onDestroy; the show methods check for null, so
     * results that arrive after destruction are dropped.
     */
    private ArrayList<HistoryHeartrateItemFragment> mFragments;
    private HistoryHeartrateFragment.ViewPagerAdapter mAdapter;

    public static HistoryHeartrateFragment newInstance() {
        return new HistoryHeartrateFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        // The presenter is told first, and then the page list is dropped so that later show calls
        // find it null.
        mPresenter.destroy();
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(HistoryHeartrateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View root = inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this, root);

        // The pages must exist before the tabs are linked, since setupWithViewPager reads the
        // titles and count from the adapter.
        setupViewPager();
        mTabLayout.setupWithViewPager(mViewPager);
        // Called once per view creation, after the pages already hold the presenter.
        mPresenter.start();
        return root;
    }


    private void setupViewPager() {
        mFragments = new ArrayList<>();

        HistoryHeartrateItemFragment daysFragment = new HistoryHeartrateItemFragment();
        Bundle args = new Bundle();
        args.putInt("type", HISTORY_TAB_DAYS);
        daysFragment.setArguments(args);
        // Each page keeps its own reference to the presenter; a page requests data in loadData
        // only if it has one.
        daysFragment.setPresenter(mPresenter);

        HistoryHeartrateItemFragment weeksFragment = new HistoryHeartrateItemFragment();
        Bundle args1 = new Bundle();
        args1.putInt("type", HISTORY_TAB_WEEKS);
        weeksFragment.setArguments(args1);
        weeksFragment.setPresenter(mPresenter);

        HistoryHeartrateItemFragment monthsFragment = new HistoryHeartrateItemFragment();
        Bundle args2 = new Bundle();
        args2.putInt("type", HISTORY_TAB_MONTHS);
        monthsFragment.setArguments(args2);
        monthsFragment.setPresenter(mPresenter);

        mFragments.add(daysFragment);
        mFragments.add(weeksFragment);
        mFragments.add(monthsFragment);

        mAdapter = new HistoryHeartrateFragment.ViewPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 3, the page count, keeps every page in range of whichever page is selected,
        // so all three are created up front and each requests its data when its view is made.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void show7DaysData(HeartrateInfo heartrateInfo) {
        if (mFragments != null) {
            // Index 0 is the days page, which matches the order the pages were added in.
            HistoryHeartrateItemFragment fragment = mFragments.get(HISTORY_TAB_DAYS);
            fragment.showData(heartrateInfo);
        }
    }

    @Override
    public void show4WeeksData(HeartrateInfo heartrateInfo) {
        if (mFragments != null) {
            HistoryHeartrateItemFragment fragment = mFragments.get(HISTORY_TAB_WEEKS);
            fragment.showData(heartrateInfo);
        }
    }

    @Override
    public void show1YearData(HeartrateInfo heartrateInfo) {
        if (mFragments != null) {
            HistoryHeartrateItemFragment fragment = mFragments.get(HISTORY_TAB_MONTHS);
            fragment.showData(heartrateInfo);
        }
    }

    /**
     * Serves pages straight from mFragments, so its count and positions follow the order of that
     * list.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case HISTORY_TAB_DAYS:
                    title = getString(R.string.title_history_days);
                    break;
                case HISTORY_TAB_WEEKS:
                    title = getString(R.string.title_history_weeks);
                    break;
                case HISTORY_TAB_MONTHS:
                    title = getString(R.string.title_history_months);
                    break;
                // Any position beyond the three tabs gets an empty title.
                default:
                    title = "";
                    break;
            }

            return title;
        }

    }
}
