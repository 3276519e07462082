package com.prileren.android.tsport3.standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Stands in for the phone's telecom service hanging up (Robolectric's endCall does nothing): a
 * ringing or ongoing call ends, so the call state goes idle and the phone-state listeners hear it.
 */
@Implements(TelecomManager.class)
public class ShadowCallEnding extends ShadowTelecomManager {

    @Implementation(minSdk = Build.VERSION_CODES.P)
    @Override
    public boolean endCall() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        if (telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            return false;
        }
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        return true;
    }
}
