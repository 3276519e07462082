package com.prileren.android.tsport3.presentation.widget;

import android.support.v4.app.DialogFragment;

/**
 * Dialog page for the link-loss alert. The home screen keeps a field of this type; the alert
 * itself is shown by HomeActivity.
 */
public class LinklossFragment extends DialogFragment {
}
