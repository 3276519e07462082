/*
 * Builds the home screen: a bottom navigation bar and a view pager that share one ordered list of
 * page fragments, one tab per page. Sport, sleep and heart-rate pages are added only when the
 * presenter reports support for them, while steps and me pages are always added, and each page
 * gets its own presenter wired both ways. On view creation the fragment requests storage
 * permission and prepares a one-shot location client. It then either connects to a device passed
 * in the launching intent or starts the presenter. The presenter drives the screen through the
 * view callbacks, which forward messages, animation and connection state to the hosting
 * HomeActivity. getCityName syncs the wearable's time and resolves a location and city, which feed
 * the wearable and the weather request.
 */
package com.prileren.android.tsport3.presentation.home;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.heartrate.HeartrateFragment;
import com.prileren.android.tsport3.presentation.heartrate.HeartratePresenter;
import com.prileren.android.tsport3.presentation.me.MeFragment;
import com.prileren.android.tsport3.presentation.me.MePresenter;
import com.prileren.android.tsport3.presentation.ota.FirmwareUpdateActivity;
import com.prileren.android.tsport3.presentation.sleep.SleepFragment;
import com.prileren.android.tsport3.presentation.sleep.SleepPresenter;
import com.prileren.android.tsport3.presentation.sport.SportFragment;
import com.prileren.android.tsport3.presentation.sport.SportPresenter;
import com.prileren.android.tsport3.presentation.steps.StepsFragment;
import com.prileren.android.tsport3.presentation.steps.StepsPresenter;
import com.prileren.android.tsport3.presentation.widget.LinklossFragment;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;
import com.prileren.android.tsport3.utils.LocationUtils;

import java.util.ArrayList;

import timber.log.Timber;

public class HomeFragment extends Fragment implements HomeContract.View,
        BottomNavigationBar.OnTabSelectedListener {
    /**
     * Request code passed with the storage permission request in onCreateView.
     */
    private static final int REQUEST_WRITE_STORAGE = 36;
    /**
     * Request code for the system enable-Bluetooth prompt started by showBluetoothDialog.
     */
    protected static final int REQUEST_ENABLE_BT = 2;
    @BindView(R.id.maincontent_viewPager)
    protected ViewPagerCompat mViewPager;

    @BindView(R.id.bottom_navigation)
    protected BottomNavigationBar mBottomNavigation;

    /**
     * Page fields stay null for optional pages the presenter does not support; setupView uses
     * mStepsFragment to find the starting tab.
     */
    private Fragment mSportFragment;
    private Fragment mSleepFragment;
    private Fragment mStepsFragment;
    private Fragment mHeartrateFragment;
    private Fragment mMeFragment;
    private LinklossFragment mLinkLossDialog;
    private HomeContract.Presenter mPresenter;

    /**
     * Page order here is the tab order and the pager order, so a list index, a tab position and a
     * pager position all name the same page; the adapter keeps a reference to this same list.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();


    private ViewPagerAdapter mAdapter;
    private Handler mHandler=new Handler();

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets the presenter suspend its work whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    /**
     * Releases the presenter, empties the page list shared with the adapter, and shuts down the
     * location client created in onCreateView.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Must be called before onCreateView, because setupView reads the presenter to decide which
     * optional tabs exist; with no presenter, only steps and me appear and neither connect nor
     * start runs.
     */
    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        mPresenter = presenter;
    }
    /**
     * Replaced on every onCreateView; used by getCityName and by the LocationUtils error fallback.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound before setupView, which uses mViewPager and mBottomNavigation.
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, root);
        setupView();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }


        // a view built again replaces the client of the view before
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        // Built on the application context rather than the activity.
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();


        // City names come back in English, the cheaper battery-saving mode is used, and each
        // startLocation call yields a single fix that is delivered to mAMapLocationListener.
        mLocationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);

        // Any non-null extras bundle selects the connect path, whichever keys it holds; the device
        // is read from the "bluetooth_device" key.
        Bundle bundle=getActivity().getIntent().getExtras();

        if (mPresenter != null) {
            if(bundle!=null){
                Log.i("Home","onCreateView..");
                mPresenter.connect((BluetoothDevice) bundle.get("bluetooth_device"));

            }else{
                mPresenter.start();
            }
        }

        return root;
    }

    /**
     * Stops the activity's animation and shows the "no device" message.
     */
    @Override
    public void showNoData() {
        ((HomeActivity) getActivity()).stopAnimation();
        ((HomeActivity) getActivity()).showMessageBar(true,getResources().getString(R.string.no_device));
    }

    /**
     * Showing a message also starts the activity's animation; nothing happens once the fragment is
     * detached.
     */
    @Override
    public void showMessageBar(boolean showMessageBar,String message) {
        if(getActivity()!=null) {
            ((HomeActivity) getActivity()).startAnimation();
            ((HomeActivity) getActivity()).showMessageBar(showMessageBar,message);
        }
    }

    /**
     * Same as the string form, with the message taken from a string resource.
     */
    @Override
    public void showMessageBar(boolean showMessageBar,int res) {
        if(getActivity()!=null) {
            ((HomeActivity) getActivity()).startAnimation();
            ((HomeActivity) getActivity()).showMessageBar(showMessageBar,getString(res));
        }
    }



    @Override
    public void stopAnimation() {
        if(getActivity()!=null)
            ((HomeActivity)getActivity()).stopAnimation();
    }

    @Override
    public void startAnimation() {
        if(getActivity()!=null)
            ((HomeActivity)getActivity()).startAnimation();
    }

    /**
     * A disconnect re-arms the time sync, so the next getCityName call sends the time to the
     * wearable again.
     */
    @Override
    public void showState(boolean isConencted) {
        if(!isConencted){
            isSendTime=true;
        }
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).showState(isConencted);
        }
    }

    @Override
    public void closeMessageBar() {
        // Closing waits 800 ms, and the activity is checked when the delay ends because the
        // fragment may have been detached by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()!=null)
                    ((HomeActivity)getActivity()).closeMessageBar();
            }
        },800);
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    /**
     * Tabs are added in the order sport, sleep, steps, heart rate, me. For example, if only sleep
     * is supported the list is [sleep, steps, me], so steps sits at index 1 and both the bar and
     * the pager start there.
     */
    private void setupView() {
        mBottomNavigation.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigation.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        mBottomNavigation.setTabSelectedListener(this);


        //sport
        if (mPresenter != null && mPresenter.isSupportGps()) {
            mSportFragment = fragmentFactory("menu_sport");
            mFragments.add(mSportFragment);
            mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_run, getString(R.string.menu_sport))
                    .setActiveColorResource(R.color.home_menu)
                    .setInActiveColorResource(R.color.home_menu_h));
        }

        //sleep
        if (mPresenter != null && mPresenter.isSupportSleep()) {
            mSleepFragment = fragmentFactory("menu_sleep");
            mFragments.add(mSleepFragment);
            mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_sleep, getString(R.string.menu_sleep))
                    .setActiveColorResource(R.color.home_menu)
                    .setInActiveColorResource(R.color.home_menu_h));
        }

        //steps
        mStepsFragment = fragmentFactory("menu_steps");
        mFragments.add(mStepsFragment);
        mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_steps, getString(R.string.menu_steps))
                .setActiveColorResource(R.color.home_menu)
                .setInActiveColorResource(R.color.home_menu_h));

        //heartrate
        if (mPresenter != null && mPresenter.isSupportHeartrate()) {
            mHeartrateFragment = fragmentFactory("menu_heartrate");
            mFragments.add(mHeartrateFragment);
            mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_heartrate, getString(R.string.menu_heartrate))
                    .setActiveColorResource(R.color.home_menu)
                    .setInActiveColorResource(R.color.home_menu_h));
        }


        //me
        mMeFragment = fragmentFactory("menu_me");
        mFragments.add(mMeFragment);
        mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_me, getString(R.string.menu_me))
                .setActiveColorResource(R.color.home_menu)
                .setInActiveColorResource(R.color.home_menu_h));


        // The first selection has to be set before initialise builds the bar.
        mBottomNavigation.setFirstSelectedPosition(mFragments.indexOf(mStepsFragment));
        mBottomNavigation.initialise();

        mAdapter = new ViewPagerAdapter(mFragments, getFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Setting the offscreen limit to the page count keeps every page alive instead of
        // destroying pages away from the current one.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step with swipes and sets the activity title to the page title;
                // onTabSelected does the reverse for taps.
                mBottomNavigation.selectTab(position);
                getActivity().setTitle(mAdapter.getPageTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(mFragments.indexOf(mStepsFragment));
    }

    /**
     * Moves the pager to the tapped tab; positions match because the tabs and the pages were added
     * from the same list in the same order.
     */
    @Override
    public void onTabSelected(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Each known type gets a new fragment and a new presenter, each pointing at the other; any
     * other string returns null.
     */
    private Fragment fragmentFactory(String type) {
        Fragment fragment = null;
        if (type.equals("menu_sport")) {
            fragment = new SportFragment();
            SportPresenter sportPresenter = new SportPresenter();
            ((SportFragment)fragment).setPresenter(sportPresenter);
            sportPresenter.setView(((SportFragment)fragment));
        } else if (type.equals("menu_sleep")) {
            fragment = new SleepFragment();
            SleepPresenter sleepPresenter = new SleepPresenter();
            ((SleepFragment)fragment).setPresenter(sleepPresenter);
            sleepPresenter.setView(((SleepFragment)fragment));
        } else if (type.equals("menu_steps")) {
            fragment = new StepsFragment();
            StepsPresenter stepsPresenter = new StepsPresenter();
            ((StepsFragment)fragment).setPresenter(stepsPresenter);
            stepsPresenter.setView(((StepsFragment)fragment));

        } else if (type.equals("menu_heartrate")) {
            fragment = new HeartrateFragment();
            HeartratePresenter heartratePresenter = new HeartratePresenter();
            ((HeartrateFragment)fragment).setPresenter(heartratePresenter);
            heartratePresenter.setView(((HeartrateFragment)fragment));
        } else if (type.equals("menu_me")) {
            fragment = new MeFragment();
            MePresenter mePresenter = new MePresenter();
            ((MeFragment)fragment).setPresenter(mePresenter);
            mePresenter.setView(((MeFragment)fragment));
        }
        return fragment;
    }
    /**
     * Serves pages straight from the list it was given, which is the outer mFragments, using the
     * fragment manager returned by getFragmentManager.
     */
    public  class ViewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragments;

        public ViewPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
            super(fm);
            mFragments = fragments;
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
            // Casts every page to HomeItemFragment, so each page type placed in the list has to
            // implement it for titles to work.
            HomeItemFragment fragment = (HomeItemFragment) mFragments.get(position);
            return getString(fragment.getTitle());
        }

        /**
         * Clearing empties the outer fragment's list as well, since both hold the same list
         * object.
         */
        public void clear() {
            if (mFragments != null) {
                mFragments.clear();
                mFragments = null;
            }
        }
    }

    /**
     * Logging out finishes the hosting activity.
     */
    @Override
    public void logout() {
        Timber.e("Home activity finish");
        getActivity().finish();
    }

    @Override
    public void launchUpdate(String downloadUrl, String version, String md5) {
        // Passes the download URL, version and checksum as extras to FirmwareUpdateActivity under
        // the keys it reads.
        Intent it = new Intent(getActivity(), FirmwareUpdateActivity.class);
        it.putExtra("downloadUrl", downloadUrl);
        it.putExtra("version", version);
        it.putExtra("md5", md5);
        startActivity(it);
    }

    /**
     * True until getCityName first requests a location.
     */
    boolean isSendWeather =true;
    /**
     * True at start and after each disconnect reported to showState; cleared once the time is
     * sent.
     */
    boolean isSendTime=true;
    /**
     * Last resolved city; empty until a lookup or the saved configuration supplies one.
     */
    String cityName="";

    /**
     * Time is sent on the first call and after each reported disconnect. A location is requested
     * on the first call or whenever cityName is still empty. For example, a first call does both,
     * and a later call while connected with a known city does nothing. isSendWeather is cleared as
     * soon as a request is made, so a lookup that leaves cityName empty is retried on the next
     * call.
     */
    @Override
    public void getCityName() {
        final IWearable iWearable= LwBluetoothManager.getInstance().getWearableHelper();
        if(isSendTime) {
            iWearable.syncTime();
            isSendTime=false;
        }
        if (isSendWeather||  TextUtils.isEmpty(cityName)) {
            // The configuration picks the source: the AMap client here, or LocationUtils with its
            // own reverse geocoding.
            boolean isGoogleMap= LovewinApplication.getConfiguration().isGoogleMap(getActivity());
            if(!isGoogleMap) {
                mLocationClient.startLocation();
            }else{
                LocationUtils.addLocationListener(getActivity(), new LocationUtils.ILocationListener() {
                    @Override
                    public void onSuccessLocation(Location location) {
                        // A fix is stored in the shared location info, sent to the wearable, and
                        // reverse geocoded; the listener is then unregistered so only one fix is
                        // handled.
                        if(location!=null) {
                            Log.i("LocationUtils",location.getLatitude() + ","+location.getLongitude()+",getAccuracy()"+location.getAccuracy());
                            LovewinApplication.getLocationInfo().set(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy());
                            iWearable.sendUbx(LovewinApplication.getLocationInfo());
                            LocationUtils.getCity(getActivity(),location);
                            LocationUtils.unRegisterListener(getActivity());
                        }
                    }

                    @Override
                    public void onSuccessGetCity(String city) {
                        cityName=city;
                        Log.i("LocationUtils","onSuccessGetCity："+city);
                        // Weather is requested only when the wearable's weather feature flag
                        // equals 1.
                        if (iWearable.getEnableFeatures().getIsSupportWeather() == 1)
                            mPresenter.getLocalWeather(cityName);
                        if (getActivity()!=null) {
                            ((HomeActivity) (getActivity())).setLocation(city);
                        }
                    }

                    @Override
                    public void onError() {
                        // If LocationUtils fails, the AMap client is used, and its result arrives
                        // in mAMapLocationListener.
                        mLocationClient.startLocation();
                    }
                });
            }

            isSendWeather =false;
        }

    }

    /**
     * Opens the system prompt to turn Bluetooth on; the result comes back under REQUEST_ENABLE_BT.
     */
    @Override
    public void showBluetoothDialog() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles each AMap fix. Error code 0 means success: the fix is stored and sent to the
     * wearable, and the city from the fix is used. If that city is empty, the city saved in the
     * configuration is used instead, and any non-empty city is saved for later. Any other error
     * code, or a null result, falls back to the saved city. In every case weather is then
     * requested for the chosen city.
     */
    AMapLocationListener mAMapLocationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    Timber.i("Location="+amapLocation.getLongitude() + "," + amapLocation.getLatitude()+", "
                            + "getAccuracy()="+amapLocation.getAccuracy());//定位精度
                    LovewinApplication.getLocationInfo().set(amapLocation.getLatitude(),amapLocation.getLongitude(),amapLocation.getAltitude(),amapLocation.getAccuracy());
                    IWearable iWearable=LwBluetoothManager.getInstance().getWearableHelper();
                    iWearable.sendUbx(LovewinApplication.getLocationInfo());
                    cityName=amapLocation.getCity();
                    if(mPresenter!=null&& TextUtils.isEmpty(cityName)) {
                        LovewinConfiguration lovewinConfiguration= LovewinApplication.getConfiguration();
                        cityName=lovewinConfiguration.getCity(getActivity());
                    }
                    mPresenter.getLocalWeather(cityName);
                    if(!TextUtils.isEmpty(cityName)) {
                        LovewinConfiguration lovewinConfiguration = LovewinApplication.getConfiguration();
                        lovewinConfiguration.setCity(getActivity(), cityName);
                    }
                    // Shows the city from the fix itself, even when weather used the saved city.
                    if((getActivity())!=null){
                        ((HomeActivity)(getActivity())).setLocation(amapLocation.getCity());
                    }

                    Log.i("AMapLocationListener","AMapLocationListener:"+amapLocation.getCity());
                } else {
                    Timber.e("location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    LovewinConfiguration lovewinConfiguration= LovewinApplication.getConfiguration();
                    cityName=lovewinConfiguration.getCity(getActivity());
                    mPresenter.getLocalWeather(cityName);
                    if((getActivity())!=null){
                        ((HomeActivity)(getActivity())).setLocation(cityName);
                    }
                }
            }else{
                // A null result is handled like an error: the saved city drives the weather
                // request and the location display.
                LovewinConfiguration lovewinConfiguration= LovewinApplication.getConfiguration();
                cityName=lovewinConfiguration.getCity(getActivity());
                mPresenter.getLocalWeather(cityName);
                if((getActivity())!=null){
                    ((HomeActivity)(getActivity())).setLocation(cityName);
                }
            }
        }
    };


}
