/*
 * Base activity for the app's screens. On creation it warns with a toast when the device lacks
 * Bluetooth LE, then sets window flags so content is laid out behind a light status bar whose
 * background the window draws itself, then registers with the ActivityUtils manager. On destroy it
 * calls the manager's finishActivity for itself.
 */
package com.prileren.android.tsport3.presentation.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.utils.ActivityUtils;

public class AcBase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ensure this device supports BLE
        ensureBLESupported();

        // 设置透明状态栏
        Window window = getWindow();
        // The translucent flags are cleared before the decor view flags are set, so the bars are
        // not translucent overlays.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        ActivityUtils.getManager().addActivity(this);
    }

    /**
     * Ensure that BLE is supported on this device.
     */
    protected void ensureBLESupported() {
        // The toast is only a warning; the activity is not closed and setup goes on.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.no_ble, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.getManager().finishActivity(this);
    }
}
