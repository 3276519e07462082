/*
 * Logs phone call state changes together with the broadcast's phone-number extra. The static
 * isIncommingCall flag remembers across broadcasts that the phone rang. The flag is set on RINGING
 * and cleared on OFFHOOK or IDLE, so those two log lines show whether a ring came before them.
 */
package com.prileren.android.tsport3.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class PhoneStatReceiver extends BroadcastReceiver {
  /**
   * Static so that its value carries from one broadcast to the next, whichever receiver instance
   * handles it.
   */
  static boolean isIncommingCall = false;
  String TAG = "PhoneStatReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    TelephonyManager telMgr =
      (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    LwBluetoothManager.getInstance().getWearableHelper();

    // Null when the broadcast carries no number, and the log lines then print null.
    String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

    // Without a TelephonyManager the call state can't be read, so the broadcast is ignored.
    if (telMgr == null) {
      return;
    }

    switch (telMgr.getCallState()) {
      case TelephonyManager.CALL_STATE_RINGING:
        isIncommingCall = true;
        Log.i(TAG, "TelephonyManager.CALL_STATE_RINGING.:" + phoneNumber);
        break;

      case TelephonyManager.CALL_STATE_OFFHOOK:
        Log.i(TAG,
          "TelephonyManager.CALL_STATE_OFFHOOK." + isIncommingCall + ":" + phoneNumber);
        if (isIncommingCall) {
          isIncommingCall = false;
        }
        break;

      case TelephonyManager.CALL_STATE_IDLE:
        Log.i(TAG,
          "TelephonyManager.CALL_STATE_IDLE." + isIncommingCall + ":" + phoneNumber);
        if (isIncommingCall) {
          isIncommingCall = false;
        }
        break;

    }
  }
}
