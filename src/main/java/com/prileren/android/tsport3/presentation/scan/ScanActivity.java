/*
 * Hosts ScanFragment with ScanPresenter through BaseActivity, using the shared activity_base
 * layout and the scan title. On creation it overwrites the stored pairing, so that a device must
 * be chosen again from the scan list. Pressing Back stops the running scan before the key is
 * handled as usual.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.os.Bundle;
import android.view.KeyEvent;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.ScanFactory;

public class ScanActivity extends BaseActivity<ScanFragment, ScanPresenter> {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        LovewinConfiguration config = LovewinApplication.getConfiguration();
        // Device name, address and paired flag are all overwritten in the shared configuration
        // each time this screen is created.
        config.setPairedDevice(this, "");
        config.setPairedAddress(this, "");
        config.setIsPaired(this, false);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_scan);
    }

    @Override
    protected Class<ScanFragment> getViewClass() {
        return ScanFragment.class;
    }

    @Override
    protected Class<ScanPresenter> getPresenterClass() {
        return ScanPresenter.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The scan is stopped through ScanFactory directly, and the key is still passed on to
            // the default handling below.
            ScanFactory.getInstance().scan(false);
        }

        return super.onKeyDown(keyCode, event);
    }
}
