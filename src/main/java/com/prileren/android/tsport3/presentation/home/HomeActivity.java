/*
 * Hosts the home screen and ties it to the wearable device. onCreateView initialises the Bluetooth
 * wearable helper and sends the user to notification-listener settings when this app's listener is
 * not enabled. It also prepares the sync button's rotation, starts a thread that asks the
 * presenter to sync every five minutes, and registers on the EventBus. The rotation and a
 * 60-second timeout runnable share the main-thread Handler and the isAnimate flag; onDestroy stops
 * the thread, drops pending runnables and unregisters. EventBus messages open a link-loss dialog
 * or drive music playback, and the back key must be pressed twice within one second to leave.
 */
package com.prileren.android.tsport3.presentation.home;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidadvance.topsnackbar.TSnackbar;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.heartrate.HeartrateFragment;
import com.prileren.android.tsport3.presentation.model.ControlMusic;
import com.prileren.android.tsport3.presentation.model.MessageInfo;
import com.prileren.android.tsport3.presentation.notification.NotificationCollectorService;
import com.prileren.android.tsport3.presentation.sleep.SleepFragment;
import com.prileren.android.tsport3.presentation.steps.StepsFragment;
import com.prileren.android.tsport3.utils.ActivityUtils;
import com.prileren.android.tsport3.utils.MusicControlUtils;

import java.util.List;
import java.util.NoSuchElementException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomeActivity extends BaseActivity<HomeFragment, HomePresent> {

    /**
     * Built on the first showAlertDialog call and then kept, so later calls only show it again,
     * still with the message from the first call.
     */
    private AlertDialog mLinkLossDialog;
    /**
     * Looked up only on the notification path of showAlertDialog, and used by closeAlert to cancel
     * notification id 100.
     */
    private NotificationManager mNotifyMgr;
    IWearable mWearableHelper;

    @BindView(R.id.right_image)
    public ImageView mRightImage;
    @BindView(R.id.watch_image)
    public ImageView watch_image;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;
    @BindView(R.id.toolbar_location)
    public TextView txtLocation;

    Animation circle_anim;
    /**
     * True while the sync icon spins; it stops startAnimation from restarting the spin and pushing
     * back the timeout.
     */
    boolean isAnimate = false;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * sync thread run on the main thread.
     */
    private Handler mHandler = new Handler();

    private TSnackbar mSnackbar;
    private TextView mSnackTextView;

    public static final boolean isDestroy = false;

    /**
     * Set by the first back press and cleared one second later; a second press while it is set
     * finishes the activity.
     */
    protected boolean isExit;
    public static final int IS_EXIT = 0x0053;


    /**
     * 300 × 1000 = 300,000 ms, or five minutes between background sync requests.
     */
    private static final long SYNC_PERIOD = 300 * 1000;  // 300秒,同步运动一次时间
    /**
     * Read by the background sync thread after each sleep and cleared in onDestroy.
     */
    private boolean isLive = true;

    /**
     * 60 × 1000 = 60,000 ms, the time a sync spin may run before mStopRunnable calls timeout.
     */
    private static final long CONNECT_PERIOD = 60 * 1000;

    /**
     * Posted by startAnimation and removed by every stop path, so timeout reaches the presenter
     * only when a spin lasts the full CONNECT_PERIOD.
     */
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPresenter != null) {
                mPresenter.timeout();
            }
        }
    };

    /**
     * The sync thread posts this to mHandler so that triggerSync(true) runs on the main thread,
     * with the same argument the sync button passes.
     */
    private Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPresenter != null) {
                mPresenter.triggerSync(true);
            }
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_base);
        // The helper must be fetched and initialised before isConnected and getEnableFeatures are
        // read below.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mWearableHelper.init(LovewinApplication.getContext());

        // 如果没有链接到Notification，弹出页面让用户选择链接上
        String str = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        // The user is sent to the listener settings when the setting lacks this service's class
        // name, or is not there because no listener was ever enabled.
        if (str == null || !str.contains(NotificationCollectorService.class.getName())) {
            Log.d("enabled_notification", "" + str);
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }

        mRightImage.setImageResource(R.drawable.roate_img);
        circle_anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);

        // Sets the first connection icon; showState updates it afterwards.
        watch_image.setImageResource(mWearableHelper.isConnected() ? R.drawable.watch_online : R.drawable.watch_offline);

        // Only a value of 1 shows the location icon; any other value hides the icon and frees its
        // space in the layout.
        if (mWearableHelper.getEnableFeatures().getIsSupportWeather() == 1)
            mLeftImage.setImageResource(R.drawable.location);
        else
            mLeftImage.setVisibility(View.GONE);

        // isLive is checked after each sleep. The first sync comes a full period after creation,
        // and clearing the flag in onDestroy ends the thread at its next wake-up without a sync.
        isLive = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    while (isLive) {
                        Thread.sleep(SYNC_PERIOD);
                        if (isLive) {
                            mHandler.post(mSyncRunnable);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Registered here and unregistered in onDestroy; both @Subscribe methods receive their
        // events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_home);
    }

    @Override
    protected Class<HomeFragment> getViewClass() {
        return HomeFragment.class;
    }

    @Override
    protected Class<HomePresent> getPresenterClass() {
        return HomePresent.class;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @OnClick(R.id.right_image)
    public void onClickSync() {
        // A manual sync makes the same presenter call as the timed sync.
        mPresenter.triggerSync(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a fresh bar each time one is needed: 2.5 seconds on screen, a hide action that
     * dismisses it, and white text on a half-transparent black background. showMessageBar replaces
     * the starting "Syncing" text.
     */
    private void setupSyncMessageBar() {
        mSnackbar = TSnackbar.make(this.findViewById(R.id.contentFrame), "Syncing", TSnackbar.LENGTH_SHORT);
        mSnackbar.setAction(getResources().getString(R.string.hide), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackbar.dismiss();
            }
        });
        mSnackbar.setDuration(2500);
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white_half_transparent));
        View snackbarView = mSnackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.black_half_transparent));

        mSnackTextView = snackbarView.findViewById(R.id.snackbar_text);
        mSnackTextView.setTextColor(Color.WHITE);
    }

    /**
     * When show is true, a new bar is built only if none is showing; otherwise the visible bar's
     * text is updated in place. When show is false, nothing happens.
     */
    public void showMessageBar(boolean show, String message) {
        if (show) {
            if (mSnackbar == null || !mSnackbar.isShown()) {
                setupSyncMessageBar();
                mSnackbar.show();
            }
            mSnackTextView.setText(message);
        }
    }

    public void closeMessageBar() {
        // Clears the shared syncing flag and the timeout like stopAnimation does, but resets
        // isAnimate even when no animation was loaded.
        LwBleState.mIsSyncing = false;
        mHandler.removeCallbacks(mStopRunnable);
        Timber.i("HomeActivity stopAnimation()");
        isAnimate = false;
        if (circle_anim != null)
            mRightImage.clearAnimation();
    }

    public void startAnimation() {
        Timber.i("HomeActivity startAnimation()");
        // Ignored while a spin is already running, so repeated calls do not push the 60-second
        // timeout back.
        if (circle_anim != null && !isAnimate) {
            mRightImage.startAnimation(circle_anim);
            isAnimate = true;
            // Any earlier timeout is removed before the new one is posted, so at most one is
            // pending.
            mHandler.removeCallbacks(mStopRunnable);
            mHandler.postDelayed(mStopRunnable, CONNECT_PERIOD);
        }
    }

    /**
     * Ends a sync spin: cancels the timeout, clears LwBleState.mIsSyncing and stops the rotation.
     */
    public void stopAnimation() {
        Timber.i("HomeActivity stopAnimation()");
        mHandler.removeCallbacks(mStopRunnable);
        LwBleState.mIsSyncing = false;
        if (circle_anim != null) {
            mRightImage.clearAnimation();
            isAnimate = false;
            mHandler.removeCallbacks(mStopRunnable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断是否退出
            exit(true);
            // super.onKeyDown is skipped for the back key, so the default back handling does not
            // run and exit alone decides whether to finish.
            return false;
        }
        //进入另一个控件控制。
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断是否退出应用
     */
    public void exit(boolean isBtnOrKey) {

        // Trace: a first back press with isExit false shows the toast and sets isExit for 1,000
        // ms, and a second press in that window reaches the else branch and finishes. Calling
        // exit(false) finishes at once.
        if (!isExit && isBtnOrKey) {

            isExit = true;
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1000);

        } else {
            // The pending timeout is removed and the presenter destroyed before finish, so timeout
            // cannot fire against a destroyed presenter.
            mHandler.removeCallbacks(mStopRunnable);
            mPresenter.destroy();
            finish();
        }
    }

    public void setLocation(String location){
        // Posted to the view so callers on any thread can set the text; concatenating with the
        // empty string turns a null location into the text "null".
        txtLocation.post(() -> { txtLocation.setText(""+location); });
    }


    @Override
    protected void onDestroy() {
        // The sync thread sees this after its current sleep, which can last up to five minutes,
        // and exits without posting.
        isLive = false;
        if (mHandler != null && mStopRunnable != null) {
            mHandler.removeCallbacks(mStopRunnable);
            mHandler.removeCallbacks(mSyncRunnable);
        }
        if (mWearableHelper != null) {
            mWearableHelper.gotoBackground();
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Shows the link-loss dialog on the current activity. If building or showing it throws
     * NoSuchElementException, a notification with id 100 carrying the message is posted instead.
     * Either way, closeAlert runs 15 seconds later.
     */
    public void showAlertDialog(String message) {

        try {
            if (mLinkLossDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getManager().currentActivity());
                builder.setTitle(getString(R.string.message));
                builder.setMessage(message);
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        closeAlert();
                    }
                });
                builder.setCancelable(true);
                mLinkLossDialog = builder.create();
                mLinkLossDialog.show();
            } else if (!mLinkLossDialog.isShowing()) {
                mLinkLossDialog.show();
            }

        } catch (NoSuchElementException e) {
            // The empty Intent only fills the full-screen slot; request code 100 with
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with that code.
            PendingIntent pi = PendingIntent.getActivity(this, 100,
                    new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);

            Notification mNotify = new NotificationCompat.Builder(this)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.mipmap.logo)
                    .setTicker(message)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setFullScreenIntent(pi, false)
                    .build();

            if (mNotifyMgr == null)
                mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Id 100 is the id that closeAlert cancels.
            mNotifyMgr.notify(100, mNotify);
        }

        // Runs after both paths, so the dialog or notification and the device alert end after
        // 15,000 ms even if the user does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAlert();
            }
        }, 15 * 1000);
    }

    /**
     * Each part is null-checked because closeAlert runs from the dialog button and from the
     * 15-second timer, whichever path showAlertDialog took.
     */
    private void closeAlert() {
        if (mLinkLossDialog != null)
            mLinkLossDialog.dismiss();
        if (mWearableHelper != null)
            mWearableHelper.stopAlert();
        if (mNotifyMgr != null)
            mNotifyMgr.cancel(100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postMainMessage(MessageInfo info) {
        // Only the type "showLinkLost" opens the dialog, with the message it carries. All other
        // types are ignored.
        if ("showLinkLost".equals(info.type)) {
            showAlertDialog(info.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postMusiccontrol(ControlMusic info) {
        // Commands 2 to 6 each select one MusicControlUtils call and other values do nothing; each
        // call gets its own new main-thread Handler.
        if (info.command == 2) {
            MusicControlUtils.controlMusic(this, new Handler());
        } else if (info.command == 3) {
            MusicControlUtils.controlMusicVolumeAdd(this, new Handler());
        } else if (info.command == 4) {
            MusicControlUtils.controlMusicVolumeSub(this, new Handler());
        } else if (info.command == 5) {
            MusicControlUtils.controlMusicNext(this, new Handler());
        } else if (info.command == 6) {
            MusicControlUtils.controlMusicLast(this, new Handler());
        }
    }

    public void showState(boolean state) {
        watch_image.setImageResource(state ? R.drawable.watch_online : R.drawable.watch_offline);
    }

    /*
     * Reloads the sleep, steps and heart rate pages after a successful request 1
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<Fragment> fragments =  getSupportFragmentManager().getFragments();
            for(Fragment fragment : fragments){
                if (fragment != null) {

                    // Only these three fragment types are reloaded; any other fragment in the list
                    // is left alone.
                    if (fragment instanceof SleepFragment) {
                        ((SleepFragment) fragment).reload();
                    } else if (fragment instanceof StepsFragment) {
                        ((StepsFragment) fragment).reload();
                    } else if (fragment instanceof  HeartrateFragment) {
                        ((HeartrateFragment) fragment).reload();
                    }
                }
            }
        }
    }
}
