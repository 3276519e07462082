/*
 * Shows a launch screen and, two seconds later, opens the next screen and closes itself. The next
 * screen is the splash screen on first run, the home screen when a device is paired, and otherwise
 * the scan screen after the stored pairing is wiped. The delayed task runs on this activity's
 * handler, which onDestroy empties.
 */
package com.prileren.android.tsport3.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.presentation.home.HomeActivity;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.splash.SplashActivity;

public class AcLogo extends AppCompatActivity {
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The delay is 2000 ms; the choice is made when the task fires, not at creation, so it
        // reads the stored flags as they are at that moment.
        mHandler.postDelayed(() -> {
            boolean isFirst = LovewinConfiguration.getIsFirst(this);
            if (!isFirst) {
                if (LovewinApplication.getConfiguration().getIsPaired(this)) {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                } else {
                    // Writes empty strings as the paired address and device before the scan screen
                    // opens.
                    LovewinApplication.getConfiguration().setPairedAddress(this, "");
                    LovewinApplication.getConfiguration().setPairedDevice(this, "");
                    startActivity(new Intent(this, ScanActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            }
        }, 2000);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Left before the two seconds are up: the next screen does not open.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
