/*
 * Swings each page around a vertical axis by 90 degrees per unit of position, hinged at its right
 * edge for negative positions and its left edge otherwise, so position -0.5 turns a page -45
 * degrees.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {


    @Override public boolean isPagingEnabled() {
        return true;
    }


    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }
}
