package com.prileren.android.tsport3.presentation.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page transformers. Pages beyond their neighbours are hidden; unless paging is
 * enabled, each page is held where it is so that only the subclass's onTransform moves it.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        onTransform(page, position);
    }

    /**
     * @param position the page's place against the centre: 0 centred, -1 one page left, 1 right
     */
    protected abstract void onTransform(View view, float position);

    public boolean isPagingEnabled() {
        return false;
    }
}
