/*
 * Builds the IWearable for a device type: it loads that type's config through DevicesConfigLoader,
 * hands it to the application, creates the configured class reflectively and enables its features.
 * The newest instance stays in a static field until destroyWearableHelper clears it.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.content.Context;

import com.prileren.android.tsport3.presentation.LovewinApplication;

public abstract class WearableHelperFactory {

  private static IWearable mWearable;

  public static IWearable getInstance(Context context, String cls) {

    DevicesConfigLoader.DeviceConfigInfo deviceConfigInfo = DevicesConfigLoader.getInstance(context).getConfigInfo(cls);
    LovewinApplication.setConfig(deviceConfigInfo);
    try {
      // Each of the three reflection failures is rethrown as an unchecked exception, so a bad
      // class name in the config fails at call time.
      Class classType = Class.forName(deviceConfigInfo.getClassName());

      mWearable = (IWearable) classType.newInstance();
      mWearable.enableFeatures(deviceConfigInfo);
    } catch (InstantiationException e) {
      throw new RuntimeException("WearableHelperFactory create IWearable error: " + e.getMessage());
    } catch (IllegalAccessException e) {
      throw new RuntimeException("WearableHelperFactory create IWearable error: " + e.getMessage());
    } catch (ClassNotFoundException e) {
      throw new RuntimeException("WearableHelperFactory create IWearable error: " + e.getMessage());
    }

    return mWearable;
  }

  public static void destroyWearableHelper() {
    mWearable = null;
  }
}
