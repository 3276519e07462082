/*
 * Checks the per-model device config: a model name maps to the wearable helper class to load,
 * feature flags as 0/1 ints and an icon resource, and a model that is not listed yields null
 * rather than some default entry.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prileren.android.tsport3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevicesConfigLoaderTest {

    @Test
    public void readsHelperClassAndFeaturesPerModel() {
        DevicesConfigLoader loader = DevicesConfigLoader.getInstance(RuntimeEnvironment.getApplication());

        // The S27 model is asked for in upper case, while the t3 model below is given in lower
        // case.
        DevicesConfigLoader.DeviceConfigInfo s27 = loader.getConfigInfo("LOVEWIN-S27");
        assertEquals("com.prileren.android.tsport3.presentation.bluetoothmanager.WatchS11WearableHelper", s27.getClassName());
        assertEquals(1, s27.getIsSupportFindDevice());
        assertEquals(1, s27.getIsSupportDefineMenu());
        assertEquals(1, s27.isSupportSedentaryReminder);
        assertEquals(R.drawable.watch_s27, s27.getResIcon());

        DevicesConfigLoader.DeviceConfigInfo t3 = loader.getConfigInfo("lovewin-t3");
        // The t3 model maps to a different helper class from the S27 one, with heart rate
        // unsupported but sleep supported.
        assertEquals("com.prileren.android.tsport3.presentation.bluetoothmanager.WatchWearableHelper", t3.getClassName());
        assertEquals(0, t3.getIsSupportHeartrate());
        assertEquals(1, t3.getIsSupportSleep());

        // Callers of getConfigInfo must handle null for models missing from the config.
        assertNull(loader.getConfigInfo("lovewin-unknown"));
    }
}
