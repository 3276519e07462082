/*
 * Checks the unpair screen with a connected, paired watch. A test taps unpair and confirms in the
 * dialog, then runs service time for one second. It checks that the watch service is gone, that
 * the stored pairing is cleared, and that the scan screen is started while this screen finishes.
 * The second test closes the screens right after confirming, and the scan screen must still be
 * started.
 */
package com.prileren.android.tsport3.presentation.unpair;

import static com.prileren.android.tsport3.presentation.PairedWatch.open;
import static com.prileren.android.tsport3.presentation.PairedWatch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.PairedWatch;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.s11.WatchS11Service;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnpairActivityTest {

    @After
    public void leave() {
        // Closes every screen opened by PairedWatch so none carries into the next test.
        PairedWatch.closeAll();
    }

    @Test
    public void unpairForgetsTheWatchAndReturnsToScan() {
        Application app = RuntimeEnvironment.getApplication();
        PairedWatch.connect();
        UnpairActivity screen = open(UnpairActivity.class);

        tap(screen.findViewById(R.id.unpair_button));
        // The positive button confirms the unpair in the dialog that the button opened.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The unpair finishes only after service time has run, so the checks come after this.
        ServiceHost.run(Duration.ofSeconds(1));

        assertNull(ServiceHost.service(WatchS11Service.class));
        assertFalse(LovewinApplication.getConfiguration().getIsPaired(app));
        assertEquals("", LovewinApplication.getConfiguration().getPairedAddress(app));
        assertEquals(ScanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingRightAfterConfirmingStillReturnsToScan() {
        PairedWatch.connect();
        UnpairActivity screen = open(UnpairActivity.class);
        tap(screen.findViewById(R.id.unpair_button));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The screens are closed before any service time runs, so the unpair completes with the
        // screen already gone.
        PairedWatch.closeAll();
        ServiceHost.run(Duration.ofSeconds(1));
        assertEquals(ScanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
