/*
 * Shows one sport record as swipeable tabs: a detail tab, an optional map trace tab and a chart
 * tab, all sharing this fragment's presenter. The activity's intent supplies the record id as a
 * string extra and an indoor flag that hides the map tab. Data pushed by the presenter through
 * showSport and showSportDetail goes out to every tab. The more window's confirmation removes the
 * record and closes the screen.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.presentation.widget.DeleteSportWindow;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class SportDetailFragment extends Fragment implements SportDetailContract.View {
    @BindView(R.id.sport_detail_tabs)
    protected TabLayout mTabLayout;
    @BindView(R.id.maincontent_viewPager)
    protected ViewPagerCompat mViewPager;

    private SportDetailContract.Presenter mPresenter;
    private long mSportId;
    private DeleteSportWindow mDeleteWindow;

    /**
     * Every entry must implement SportDetailItem, because the fan-out methods and the page titles
     * cast each one.
     */
    private ArrayList<Fragment> mFragments;
    private ViewPagerAdapter mAdapter;

    /**
     * The presenter removes the record first; the window is then dismissed before the activity
     * finishes.
     */
    private View.OnClickListener mSelectItemListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPresenter.remove();
        mDeleteWindow.dismiss();
        getActivity().finish();
      }
    };

    public static SportDetailFragment newInstance() {
        return new SportDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPresenter must already have run, or this throws a NullPointerException.
        mPresenter.start();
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
        mPresenter.destroy();
        // Drops the references to the tab fragments.
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(SportDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sport_detail_base, container, false);
        ButterKnife.bind(this, root);
        // isRunIndoor defaults to false, so a missing extra shows the map tab.
        setupViewPager(!getActivity().getIntent().getBooleanExtra("isRunIndoor",false));

        // Long.valueOf throws NumberFormatException if the sportId extra is missing or not
        // numeric.
        mSportId = Long.valueOf(getActivity().getIntent().getStringExtra("sportId"));
        mPresenter.setSportId(mSportId);

        return root;
    }

    /**
     * Fills the tab list before the adapter is attached: three pages (detail, trace, chart) when
     * the map is shown, two for an indoor run.
     */
    private void setupViewPager(boolean isShowMap) {
        mFragments = new ArrayList<>();
        //初始化tab的fragment
        SportItemDetailFragment detailFragment = new SportItemDetailFragment();
        detailFragment.setPresenter(mPresenter);
        mFragments.add(detailFragment);
        if(isShowMap){
          // The trace tab uses Google Maps or AMap, depending on the application's configuration.
          boolean isGoogleMap = LovewinApplication.getConfiguration().isGoogleMap(LovewinApplication.getContext());
          if(isGoogleMap) {
            SportItemGoogleTraceFragment traceFragment = new SportItemGoogleTraceFragment();
            traceFragment.setPresenter(mPresenter);
            mFragments.add(traceFragment);
          }else{
            SportItemAmapTraceFragment traceFragment = new SportItemAmapTraceFragment();
            traceFragment.setPresenter(mPresenter);
            mFragments.add(traceFragment);
          }
        }
        SportItemChartFragment chartFragment = new SportItemChartFragment();
        chartFragment.setPresenter(mPresenter);
        mFragments.add(chartFragment);

        mAdapter = new ViewPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mAdapter);
        //设置缓存页面数、防止切换的时候重复刷新数据
        mViewPager.setOffscreenPageLimit(mFragments.size());
        //绑定tablayout和viewpager
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void reload() {
        mPresenter.loadData();
    }

    @Override
    public void showSport(SportInfo sportInfo) {
        // Each tab decides for itself how to render the summary it receives.
        for (int i = 0; i < mFragments.size(); i++) {
            SportDetailItem item = (SportDetailItem) mFragments.get(i);
            item.showSport(sportInfo);
        }
    }

    @Override
    public void showSportDetail(List<SportDetail> dataList){
        for (int i = 0; i < mFragments.size(); i++) {
            SportDetailItem item = (SportDetailItem) mFragments.get(i);
            item.showSportDetail(dataList);
        }
    }

    @Override
    public void showMore() {
        mDeleteWindow = new DeleteSportWindow(getActivity(), mSelectItemListener);
        // Anchored to the pager and opened at the bottom centre of the screen.
        mDeleteWindow.showAtLocation(mViewPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Pages come straight from mFragments, so the list must not change while this adapter is
     * attached.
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
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab supplies its own title as a string resource id.
            return getString(((SportDetailItem) mFragments.get(position)).getTitle());
        }
    }
}
