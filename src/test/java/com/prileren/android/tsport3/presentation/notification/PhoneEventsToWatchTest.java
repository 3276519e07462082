/*
 * Drives phone events through the app to an S11Watch connected over the Robolectric Bluetooth
 * shadows, then reads the NOTIFICATION frames the watch records in pushed. connect pairs the watch
 * before each test. ServiceHost.run advances the app's services and the Bluetooth traffic by a
 * given time, so every event must be followed by a run before watch.pushed is read. The tlv helper
 * splits a frame into type-keyed sections. Going by the assertions, section 0 holds the id, 1 the
 * app label, 2 a local time in seconds, 3 the title, 4 the text, and 5 and 6 small kind codes.
 */
package com.prileren.android.tsport3.presentation.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Process;
import android.provider.CallLog;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.standin.PhoneStore;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** Notifications, SMS and missed calls reach the S11 stand-in watch as NOTIFICATION frames. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsToWatchTest {
    /**
     * Post time, in epoch milliseconds, given to every notification that posted builds.
     */
    private static final long WINTER = 1705312800000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private S11Watch watch;
    private IWearable helper;

    @Before
    public void connect() {
        ServiceHost.install();
        PhoneStore.install();
        // The missed-call test depends on both permissions: it sets the call state with a number
        // and writes to the call log.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:41");
        watch.comeInRange();
        // The manager is set up with the watch's device type, then the returned helper with the
        // application; connect is called only after both.
        helper = LwBluetoothManager.getInstance().init(app, "lovewin-s27");
        helper.init(app);
        helper.connect(watch.device);
        // One second lets the connection and bonding finish, after which the watch holds the phone
        // in bondedPhone.
        ServiceHost.run(Duration.ofSeconds(1));
        assertNotNull(watch.bondedPhone);
    }

    @Test
    public void notificationIsSentAndWithdrawnAndAnUncheckedAppIsNot() {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        // Installing the package gives it the label "Chat", which arrives in section 1.
        shadowOf(app.getPackageManager()).installPackage(chat);
        NotificationCollectorService listener = Robolectric.buildService(NotificationCollectorService.class).create().get();

        // The zone is changed only around onNotificationPosted, so the local time is fixed when
        // the notification is posted, not when the frame is read later.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        try {
            listener.onNotificationPosted(posted("com.example.chat", 7, "Anna", "See you at six"));
        } finally {
            TimeZone.setDefault(zone);
        }
        ServiceHost.run(Duration.ofMillis(300));
        Map<Integer, byte[]> sent = tlv(watch.pushed.get(0));
        // posted in January: local winter time, one hour ahead of UTC
        assertEquals(WINTER / 1000 + 3600, LwParserUtils.bytesTo32int(sent.get(2)));
        assertEquals(7, LwParserUtils.bytesTo32int(sent.get(0)));
        assertEquals("Chat", text(sent.get(1)));
        assertEquals("Anna", text(sent.get(3)));
        assertEquals("Anna: See you at six", text(sent.get(4)));
        // Section 6 is 1 for a posted notification; below it is 2 for the removal, which keeps id
        // 7 in section 0.
        assertEquals(1, sent.get(6)[0]);

        // The removal is passed a new StatusBarNotification with the same package and id as the
        // posted one.
        listener.onNotificationRemoved(posted("com.example.chat", 7, "Anna", "See you at six"));
        ServiceHost.run(Duration.ofSeconds(2));
        Map<Integer, byte[]> withdrawn = tlv(watch.pushed.get(1));
        assertEquals(7, LwParserUtils.bytesTo32int(withdrawn.get(0)));
        assertEquals(2, withdrawn.get(6)[0]);

        // a ticker with the sender in bold and a built title reach the watch as their plain text
        SpannableString ticker = new SpannableString("Anna: On my way");
        // Flags are 0 and the span covers "Anna"; only the characters must reach the watch.
        ticker.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        StatusBarNotification styled = posted("com.example.chat", 9, "Anna", "On my way");
        styled.getNotification().tickerText = ticker;
        styled.getNotification().extras.putCharSequence(Notification.EXTRA_TITLE, new SpannableStringBuilder("Anna"));
        listener.onNotificationPosted(styled);
        ServiceHost.run(Duration.ofSeconds(2));
        assertEquals("Anna: On my way", text(tlv(watch.pushed.get(2)).get(4)));
        assertEquals("Anna", text(tlv(watch.pushed.get(2)).get(3)));
        // a message app's styled text is what the watch shows, as much as its one-byte length holds
        String longText = String.join("", java.util.Collections.nCopies(30, "Running late. "));
        // With empty content text, the long EXTRA_TEXT set below is the only text of this message
        // notification.
        StatusBarNotification message = posted("com.android.mms", 11, "Anna", "");
        message.getNotification().extras.putCharSequence(Notification.EXTRA_TEXT, new SpannableStringBuilder(longText));
        listener.onNotificationPosted(message);
        ServiceHost.run(Duration.ofSeconds(2));
        // A section's length is a single byte, so at most 255 bytes fit; since the text is ASCII,
        // it is cut after its first 255 characters.
        assertEquals(longText.substring(0, 255), text(tlv(watch.pushed.get(3)).get(4)));

        // Passing false deselects the chat package, so its next notification adds no frame and
        // pushed stays at the four frames sent so far.
        helper.saveAppList(false, "com.example.chat");
        listener.onNotificationPosted(posted("com.example.chat", 8, "Anna", "Are you there?"));
        ServiceHost.run(Duration.ofSeconds(2));
        assertEquals(4, watch.pushed.size());
    }

    @Test
    public void smsIsSentWithSenderTextAndLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Shanghai is eight hours ahead of UTC all year, which gives the 8 * 3600 * 1000
        // offset checked below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        long date = 1717200000000L;
        ContentValues sms = new ContentValues();
        sms.put("address", "+4791234567");
        sms.put("body", "Running late");
        sms.put("date", date);
        // The message is written to the SMS inbox provider before the SMS_RECEIVED broadcast, and
        // the test expects the app to read it from there when it reacts.
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        try {
            app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
            ServiceHost.run(Duration.ofMillis(300));
        } finally {
            TimeZone.setDefault(zone);
        }

        Map<Integer, byte[]> sent = tlv(watch.pushed.get(0));
        assertEquals("+4791234567: Running late", text(sent.get(4)));
        // The 32-bit field is masked with 0xFFFFFFFFL so it is read unsigned as a long. It is then
        // compared with the date in seconds plus the offset.
        assertEquals((date + 8 * 3600 * 1000) / 1000, LwParserUtils.bytesTo32int(sent.get(2)) & 0xFFFFFFFFL);
        // Section 5 is 1 for an SMS; the missed-call test below expects 2.
        assertEquals(1, sent.get(5)[0]);
    }

    @Test
    public void missedCallIsSentWithTheCallersNumber() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Ringing and then idle, with the same number, is the call-state sequence of an unanswered
        // call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+4798765432");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ServiceHost.run(Duration.ofMillis(300));
        // Drops any frame the ringing produced, so pushed.get(0) below is the missed-call frame.
        watch.pushed.clear();
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "+4798765432");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        // NEW = 1 marks the call log entry as unseen, as a fresh missed call is.
        call.put(CallLog.Calls.NEW, 1);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        ServiceHost.run(Duration.ofMillis(300));

        Map<Integer, byte[]> sent = tlv(watch.pushed.get(0));
        assertEquals("Missed call: +4798765432\r\nMissed Call Count:1", text(sent.get(4)));
        assertEquals(2, sent.get(5)[0]);
    }

    @Test
    public void bootStartsTheListenerWhichReconnectsThePairedWatch() {
        // After unpairing, the watch's address is written back as the paired address while the
        // link is down. bondedPhone is cleared so that only a new connection can set it.
        helper.unpair();
        ServiceHost.run(Duration.ofMillis(500));
        LovewinApplication.getConfiguration().setPairedAddress(app, watch.device.getAddress());
        watch.bondedPhone = null;

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ServiceHost.run(Duration.ofSeconds(1));

        // The boot broadcast must start NotificationCollectorService, and the reconnect that sets
        // bondedPhone again must happen within the one-second run.
        assertNotNull(ServiceHost.service(NotificationCollectorService.class));
        assertNotNull(watch.bondedPhone);
    }

    /**
     * Builds a notification on channel "chat" with ticker "title: text" and when set to WINTER. It
     * is wrapped for package pkg with uid 10001, the current user and the current time as post
     * time.
     */
    private StatusBarNotification posted(String pkg, int id, String title, String text) {
        Notification notification = new Notification.Builder(app, "chat").setContentTitle(title)
                .setContentText(text).setTicker(title + ": " + text).setWhen(WINTER).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, 0, notification, Process.myUserHandle(),
                System.currentTimeMillis());
    }

    /** The TLV sections of a NOTIFICATION frame by type. */
    private static Map<Integer, byte[]> tlv(byte[] frame) {
        // A frame is the ASCII text "NOTIFICATION," in bytes 0 to 12, then a two-byte length in
        // bytes 13 and 14, then TLV sections from byte 15.
        assertTrue(new String(frame, StandardCharsets.ISO_8859_1).startsWith("NOTIFICATION,"));
        Map<Integer, byte[]> sections = new HashMap<>();
        // Each section is a type byte, a length byte read unsigned, and that many value bytes. For
        // example, a type-0 section of length 4 at byte 15 puts the next section at byte 21. A
        // later section with the same type replaces the earlier one in the map.
        for (int i = 15; i < frame.length; i += 2 + (frame[i + 1] & 0xFF)) {
            sections.put((int) frame[i], Arrays.copyOfRange(frame, i + 2, i + 2 + (frame[i + 1] & 0xFF)));
        }
        // The length in bytes 13 and 14 must equal the number of bytes after the header,
        // frame.length - 15.
        assertEquals(frame.length - 15, LwParserUtils.bytesToint(frame[13], frame[14]));
        return sections;
    }

    /**
     * Section values are decoded as UTF-8.
     */
    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
