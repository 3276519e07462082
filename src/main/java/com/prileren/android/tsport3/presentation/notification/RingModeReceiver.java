/*
 * Mirrors the phone's ringer mode to the connected wearable. On RINGER_MODE_CHANGED it reads the
 * current mode and calls setMute with 2 for normal and 1 for silent or vibrate.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class RingModeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)){
            IWearable wearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
            // With no wearable helper yet, the change is dropped and not replayed later.
            if (wearableHelper != null){
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int ringerMode = audioManager.getRingerMode();
                // The broadcast's extras are ignored; the mode is read from AudioManager at
                // receive time.
                switch (ringerMode){
                    case AudioManager.RINGER_MODE_NORMAL:
                        wearableHelper.setMute(2);
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        wearableHelper.setMute(1);
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        wearableHelper.setMute(1);
                        break;
                }
            }

        }
    }
}
