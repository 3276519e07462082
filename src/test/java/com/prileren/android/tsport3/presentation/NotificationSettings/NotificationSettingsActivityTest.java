/*
 * Checks the per-app notification switches against IgnoreList. An app labelled Chat is installed
 * in the shadow package manager, the screen is opened through PairedWatch, and each switch change
 * is read back from a freshly built IgnoreList. forgetIgnoreList runs before and after every test
 * and between changes, so that no list object kept from earlier hides what was stored.
 */
package com.prileren.android.tsport3.presentation.NotificationSettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.PairedWatch;
import com.prileren.android.tsport3.presentation.notification.IgnoreList;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {
    /**
     * Package name of the installed app; its label "Chat" is what row() looks for.
     */
    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installChatApp() throws Exception {
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        forgetIgnoreList();
    }

    @After
    public void leave() throws Exception {
        PairedWatch.closeAll();
        forgetIgnoreList();
    }

    @Test
    public void listsInstalledAppsAndStoresTheirChoice() throws Exception {
        NotificationSettingsActivity screen = PairedWatch.open(NotificationSettingsActivity.class);
        ListView list = screen.findViewById(R.id.notification_app_list);
        // The list adapter is set only once the screen has loaded the apps, so the test waits for
        // it before reading rows.
        ServiceHost.runUntil(() -> list.getAdapter() != null);
        Switch chat = row(list, "Chat").findViewById(R.id.app_switch);
        // An app that is not in the ignore list starts switched on.
        assertTrue(chat.isChecked());

        // Unchecking adds the package to the ignore list and checking removes it again; each check
        // reads a rebuilt list.
        chat.setChecked(false);
        forgetIgnoreList();
        assertTrue(IgnoreList.getInstance(app).getIgnoreList().contains(CHAT));
        chat.setChecked(true);
        forgetIgnoreList();
        assertFalse(IgnoreList.getInstance(app).getIgnoreList().contains(CHAT));

        ((Switch) screen.findViewById(R.id.notification_sms_switch)).setChecked(false);
        // The SMS switch writes to the configuration, not to the ignore list.
        assertFalse(LovewinApplication.getConfiguration().getSmsServiceStatus(app));
    }

    private static View row(ListView list, String label) {
        // Builds each row afresh with getView and a null convert view, matching on the app_label
        // text; the test fails if no row has the label.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.app_label)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /** As a new process does: the list is read again from what was stored. */
    private static void forgetIgnoreList() throws Exception {
        // Depends on the private static field named mInstance: if it is renamed, getDeclaredField
        // throws NoSuchFieldException and every test here fails in setup.
        Field instance = IgnoreList.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
