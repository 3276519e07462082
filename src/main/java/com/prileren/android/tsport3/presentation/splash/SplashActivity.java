/*
 * Shows a swipeable series of full-screen intro images with a dot indicator. Each page's ImageView
 * is created on demand by the pager adapter and removed when the pager discards it. The welcome
 * button records that the first run is over and opens the profile with "fromSettings" false. That
 * extra makes the profile screen lead on to device selection.
 */
package com.prileren.android.tsport3.presentation.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;

import me.relex.circleindicator.CircleIndicator;

/**
 * First-run intro pages. Welcome marks the first run done and goes on to the profile.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * The order here is the page order; the adapter's count is this array's length, so adding a
     * drawable adds a page.
     */
    private static final int[] PAGES = {R.drawable.splash_page1, R.drawable.splash_page2, R.drawable.splash_page3};

    @BindView(R.id.splash_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.splash_welcome)
    Button mWelcomeButton;
    @BindView(R.id.splash_indicator)
    CircleIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are identified by the view itself, since instantiateItem returns the view
                // it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(SplashActivity.this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                // The page must be added to the container before it is returned, or the pager
                // would show nothing for this position.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view created for this position, so memory holds only the
                // pages the pager keeps.
                container.removeView((View) object);
            }
        });
        // The indicator draws its dots from the pager's adapter, so it is attached after
        // setAdapter.
        mIndicator.setViewPager(mViewPager);
    }

    @OnClick(R.id.splash_welcome)
    void welcome() {
        // Recording that the first run is over comes before leaving the screen.
        LovewinApplication.getConfiguration().setIsFirst(this, false);
        // first run: the user's profile, then the watch model, then the scan
        startActivity(new Intent(this, ProfileActivity.class).putExtra("fromSettings", false));
        // Finishing removes the intro from the back stack, so back from the profile does not
        // return here.
        finish();
    }
}
