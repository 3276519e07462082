/*
 * Tests ProfileActivity opened with the fromSettings extra. ScreenRun opens, settles and closes
 * screens, and its store helper is given a use case with its request values. The repositories are
 * shared singletons, so @After removes the user and each test sets up the records it needs.
 * storedUser reads the repository directly to see what the screen saved, and pick acts as a user
 * editing a row through its popup picker. The tests cover an edit saved and sent to a connected
 * watch, leaving before the user has loaded, and clearing all data.
 */
package com.prileren.android.tsport3.presentation.profile;

import static com.prileren.android.tsport3.presentation.ScreenRun.closeAll;
import static com.prileren.android.tsport3.presentation.ScreenRun.open;
import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static com.prileren.android.tsport3.presentation.ScreenRun.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;
import com.prileren.android.tsport3.data.repository.datasource.UserDataSource;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.SaveSteps;
import com.prileren.android.tsport3.domain.usecase.SaveUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.presentation.widget.NumberPicker;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The profile opened from the settings: the stored user, edits stored and sent to the watch, and
 * clearing all data.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leaveTheScreensAndTheUser() {
        closeAll();
        // a profile saves the user as it goes: after that save, the next test starts with none
        store(new GetUserInfo(UserRepository.getInstance()), new GetUserInfo.RequestValues());
        UserRepository.getInstance().deleteUser(null);
    }

    private Intent fromSettings() {
        return new Intent(app, ProfileActivity.class).putExtra("fromSettings", true);
    }

    /**
     * Reads the value TextView of the row at the given child index, such as "160 cm" for row 1.
     */
    private static String value(RecyclerView items, int row) {
        return ((TextView) items.getChildAt(row).findViewById(R.id.profile_item_value)).getText().toString();
    }

    /** The user turns the row's picker to the value, or types the text into it, and saves. */
    private static void pick(RecyclerView items, int row, int value, String typed) {
        // Clicking the row opens a popup window, which only appears once the main looper is idled.
        items.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker picker = window.findViewById(R.id.info_picker);
        // With typed null the picker's value is set directly. Otherwise the text goes into the
        // picker's own EditText, with focus taken before and dropped after, as a user's edit
        // would.
        if (typed == null) {
            picker.setValue(value);
        } else {
            EditText input = firstEditText(picker);
            input.requestFocus();
            input.setText(typed);
            input.clearFocus();
        }
        // Idling after the save lets the row show the result before the caller reads it.
        window.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText among view and its descendants, or null
     * if there is none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static User storedUser() {
        // A one-element array lets the anonymous callback set the result. It stays null if
        // onDataNotAvailable is called or if getUser has not called back before it returns.
        User[] user = new User[1];
        UserRepository.getInstance().getUser(new UserDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User loaded) {
                user[0] = loaded;
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        return user[0];
    }

    @Test
    public void showsTheStoredUserAndStoresAnEditWithinTheBoundsAndSendsItToTheWatch() {
        // Starts with no user, then stores one named Ann with gender 1, height 160, weight 55 and
        // goal 6000.
        UserRepository.getInstance().deleteUser(null);
        store(new SaveUserInfo(UserRepository.getInstance()),
                new SaveUserInfo.RequestValues(new User(null, "Ann", null, 1, 160, 55, 6000, 180)));
        ServiceHost.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        S11Watch watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:03");
        watch.comeInRange();
        // The helper comes from getWearableHelper rather than from init with a device type. It is
        // connected before the profile opens so that the edit can be sent.
        IWearable helper = LwBluetoothManager.getInstance().getWearableHelper();
        helper.init(app);
        helper.connect(watch.device);
        ServiceHost.run(Duration.ofSeconds(1));
        assertTrue(helper.isConnected());

        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class, fromSettings()).setup();
        ProfileActivity profile = screen.get();
        EditText name = profile.findViewById(R.id.profile_name);
        RecyclerView items = profile.findViewById(R.id.profile_items);
        // The name and the rows fill in asynchronously; settle waits until both show the stored
        // user.
        settle(() -> "Ann".equals(name.getText().toString()) && items.getChildCount() >= 4);
        // Gender 1 is shown as Female, and row 1 shows the height with its unit.
        assertEquals("Female", value(items, 0));
        assertEquals("160 cm", value(items, 1));

        // Row 3 is the step goal, turned from 6000 to 10000.
        pick(items, 3, 10000, null);
        // a height the picker does not offer is refused
        pick(items, 1, 0, "999");
        // After the refused entry the height row still shows the stored 160.
        assertEquals("160 cm", value(items, 1));
        assertEquals("10000 steps", value(items, 3));
        name.setText("Bea");
        // left_click saves and finishes with RESULT_OK; the name typed just before is part of what
        // is stored.
        profile.findViewById(R.id.left_click).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // Pausing, stopping and destroying ends the screen. settle then waits for the asynchronous
        // save.
        screen.pause().stop().destroy();

        settle(() -> storedUser().getGoal() == 10000);
        assertEquals("Bea", storedUser().getUsername());
        assertEquals(160, storedUser().getHeight());
        // The weight was never edited, so it keeps its stored 55.
        assertEquals(55, storedUser().getWeight());
        ServiceHost.run(Duration.ofSeconds(1));
        // the watch keeps its step goal in thousands
        assertEquals(10, watch.settings.get(2)[0]);
    }

    @Test
    public void leavingBeforeTheUserHasLoadedStoresNothing() {
        // While this use case waits on the latch, the test expects the profile's own user load to
        // wait behind it, so the screen closes before its user has loaded.
        CountDownLatch busy = new CountDownLatch(1);
        UseCaseHandler.getInstance().execute(new UseCase<GetUserInfo.RequestValues, GetUserInfo.ResponseValue>() {
            @Override
            protected void execute(GetUserInfo.RequestValues values) {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, new GetUserInfo.RequestValues(), null);
        // countDown sits in finally so the blocked use case is released even if opening or closing
        // fails, and it does not hold the handler for later tests.
        try {
            open(ProfileActivity.class, fromSettings());
            closeAll();
        } finally {
            busy.countDown();
        }
        // No user had loaded, so leaving the screen must not have saved one.
        assertNull(storedUser());
    }

    @Test
    public void clearAllDataDeletesTheRecords() {
        DeviceStepsInfo walked = new DeviceStepsInfo();
        // A DeviceStepsInfo for today with 4000 steps, converted by StepsInfo.toEntity and stored
        // before the profile opens.
        walked.date = LocalDate.now().toString();
        walked.time = "0";
        walked.steps = 4000;
        store(new SaveSteps(StepsRepository.getInstance()), new SaveSteps.RequestValues(StepsInfo.toEntity(walked)));

        open(ProfileActivity.class, fromSettings()).findViewById(R.id.profile_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Starts at -1 so settle cannot succeed until a callback has written a count.
        int[] left = {-1};
        settle(() -> {
            // Each settle round queries today's steps again; an empty list and onDataNotAvailable
            // both count as cleared.
            StepsRepository.getInstance().getStepsByDate(LocalDate.now().toDate().getTime(), new StepsDataSource.GetStepsCallback() {
                @Override
                public void onStepsLoaded(List<Steps> stepsList) {
                    left[0] = stepsList.size();
                }

                @Override
                public void onDataNotAvailable() {
                    left[0] = 0;
                }
            });
            return left[0] == 0;
        });
    }
}
