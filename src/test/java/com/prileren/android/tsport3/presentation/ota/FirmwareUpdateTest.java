/*
 * Runs the firmware update end to end against an OtaServer and a connected S11Watch. setUp fills a
 * 9000-byte image from a fixed seed and offers it as version 13 while the watch reports 12. It
 * also points the app's OTA URL at the server; tearDown closes the screens and then the server.
 * One test goes from the version screen's dialog through FirmwareUpdateActivity to the watch. The
 * other opens the update screen directly with a checksum that does not match the download.
 */
package com.prileren.android.tsport3.presentation.ota;

import static com.prileren.android.tsport3.presentation.PairedWatch.open;
import static com.prileren.android.tsport3.presentation.PairedWatch.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.PairedWatch;
import com.prileren.android.tsport3.presentation.version.VersionActivity;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** Version check, download, MD5 check and upload to the watch, with the OTA and watch stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private final byte[] image = new byte[9000];
    private OtaServer ota;
    private S11Watch watch;

    @Before
    public void setUp() throws Exception {
        // Seed 13 makes the image the same on every run, so a failure can be repeated.
        new Random(13).nextBytes(image);
        ota = new OtaServer();
        ota.addFirmware("lovewin-s27", 13, image);
        // The watch comes back already connected, so its reported firmware is set here, before any
        // screen asks for it.
        watch = PairedWatch.connect();
        watch.firmware = "12";
        LovewinApplication.getConfig().setOtaUrl(ota.otaUrl("lovewin-s27"));
    }

    @After
    public void tearDown() {
        PairedWatch.closeAll();
        ota.close();
    }

    @Test
    public void newerFirmwareIsDownloadedCheckedAndSentToTheWatch() {
        // the second chunk is damaged on the way and sent again
        watch.damagedChunk = 1;
        // The version screen shows the watch's 12 and, because the server offers 13, raises a
        // dialog; runUntil waits for that dialog.
        VersionActivity version = open(VersionActivity.class);
        ServiceHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("12", ((TextView) version.findViewById(R.id.firmware_version)).getText().toString());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button starts the update screen; its intent is taken from the version
        // activity and opened below.
        Intent update = shadowOf(version).getNextStartedActivity();

        FirmwareUpdateActivity screen = open(FirmwareUpdateActivity.class, update);
        ServiceHost.runUntil(screen::isFinishing);
        assertEquals("100%", ((TextView) screen.findViewById(R.id.update_progress_text)).getText().toString());
        assertEquals("Update sent. The watch restarts to install it.", ShadowToast.getTextOfLatestToast());
        // The bytes the watch kept equal the image, so the damaged chunk was replaced by its
        // resend.
        assertArrayEquals(image, watch.update.toByteArray());
        assertEquals("13", watch.firmware);
    }

    @Test
    public void aDownloadWithTheWrongMd5IsNotSent() {
        Intent update = new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdateActivity.class)
                .putExtra("downloadUrl", ota.otaUrl("lovewin-s27") + "/13.bin")
                .putExtra("version", "13")
                .putExtra("md5", OtaServer.md5(new byte[]{13}));
        FirmwareUpdateActivity screen = open(FirmwareUpdateActivity.class, update);
        ServiceHost.runUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("The update failed. Keep the watch near the phone and try again.", ShadowToast.getTextOfLatestToast());
        // Nothing reached the watch, and its firmware is still 12.
        assertEquals(0, watch.update.size());
        assertEquals("12", watch.firmware);
    }
}
