package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose pages may hold views tagged "cantScroll": a horizontal drag that starts on such
 * a view stays with it and does not turn the page.
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if ("cantScroll".equals(v.getTag())) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
