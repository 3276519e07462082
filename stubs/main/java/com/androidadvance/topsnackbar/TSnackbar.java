package com.androidadvance.topsnackbar;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Stand-in for TSnackbar (com.androidadvance.topsnackbar), which can't be had here: the members
 * the home screen calls, handing on to the design library's Snackbar, whose view holds the text
 * in R.id.snackbar_text.
 */
public final class TSnackbar {

    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;

    private final Snackbar mSnackbar;

    private TSnackbar(Snackbar snackbar) {
        mSnackbar = snackbar;
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    public TSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        mSnackbar.setAction(text, listener);
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        mSnackbar.setActionTextColor(color);
        return this;
    }

    public TSnackbar setDuration(int duration) {
        mSnackbar.setDuration(duration);
        return this;
    }

    public View getView() {
        return mSnackbar.getView();
    }

    public boolean isShown() {
        return mSnackbar.isShown();
    }

    public void show() {
        mSnackbar.show();
    }

    public void dismiss() {
        mSnackbar.dismiss();
    }
}
