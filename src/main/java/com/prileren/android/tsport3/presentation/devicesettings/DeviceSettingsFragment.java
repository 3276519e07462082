/*
 * Shows ringtone and vibration switches that mirror and change the phone's ringer mode and the
 * vibrate-when-ringing system setting. A disconnect-alert switch is also stored in app
 * configuration and passed to the presenter. onCreate loads the preference layout, wires one
 * shared change listener to all three switches and fills them from system state. Each change reads
 * the current ringer mode and setting, writes the new combination, then reads the system state
 * back into the switches. A presenter must be set through setPresenter before the disconnect alert
 * changes or the fragment is destroyed.
 */
package com.prileren.android.tsport3.presentation.devicesettings;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import timber.log.Timber;

public class DeviceSettingsFragment extends PreferenceFragment implements DeviceSettingsContract.View {

    private SwitchPreference mDisAlertPreference;
    private SwitchPreference mRingtonePreference;
    private SwitchPreference mVibrationPreference;
    private AudioManager mAudioManager;
    private DeviceSettingsContract.Presenter mPresenter;

    public DeviceSettingsFragment() {
    }

    public static DeviceSettingsFragment newInstance() {
        return new DeviceSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        addPreferencesFromResource(R.xml.alert_setting_preference);
        mDisAlertPreference = (SwitchPreference) findPreference("disconnect_alert_preference");
        // The disconnect-alert switch is taken off the screen but kept in the field, so it still
        // gets the listener and its stored value below.
        getPreferenceScreen().removePreference(mDisAlertPreference);
        mRingtonePreference = (SwitchPreference) findPreference("ringtone_preference");
        mVibrationPreference = (SwitchPreference) findPreference("vibration_preference");
        initPreferences();
        initActivityState();
    }

    private void initPreferences() {
        mDisAlertPreference.setOnPreferenceChangeListener(mOnChangeListener);
        mRingtonePreference.setOnPreferenceChangeListener(mOnChangeListener);
        mVibrationPreference.setOnPreferenceChangeListener(mOnChangeListener);
    }

    /**
     * Maps the ringer mode to the switches. Silent turns both off, and vibrate gives ringtone off
     * and vibration on. Normal gives ringtone on, with vibration following VIBRATE_WHEN_RINGING.
     * Any other mode leaves both switches as they were.
     */
    private void initActivityState() {
        mDisAlertPreference.setChecked(LovewinApplication.getConfiguration().getDisconnectAlert(LovewinApplication.getContext()));
        int state = mAudioManager.getRingerMode();
        if(state == AudioManager.RINGER_MODE_SILENT) {
            mRingtonePreference.setChecked(false);
            mVibrationPreference.setChecked(false);
        } else if (state == AudioManager.RINGER_MODE_VIBRATE) {
            mRingtonePreference.setChecked(false);
            mVibrationPreference.setChecked(true);
        } else if (state == AudioManager.RINGER_MODE_NORMAL) {
            mRingtonePreference.setChecked(true);
            int value = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
            if (value > 0) {
                mVibrationPreference.setChecked(true);
            } else {
                mVibrationPreference.setChecked(false);
            }
        }

    }

    Preference.OnPreferenceChangeListener mOnChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            int state;
            int value;
            try {
                // Both values are read before any write, so each branch decides from the state the
                // user is leaving.
                state = mAudioManager.getRingerMode();
                value = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);

                if (preference == mDisAlertPreference) {
                    LovewinApplication.getConfiguration().setDisconnectAlert(LovewinApplication.getContext(), (Boolean) newValue);
                    mPresenter.toggleLinkLossAlert((Boolean) newValue);
                } else if (preference == mRingtonePreference) {

                    if ((Boolean) newValue) {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        // ADJUST_SAME with no flags leaves the volume unchanged and shows no
                        // volume UI.
                        mAudioManager.adjustVolume(AudioManager.ADJUST_SAME, 0);

                        // Coming from vibrate mode, vibrate-when-ringing is turned on so vibration
                        // stays on in normal mode. For example, vibrate mode plus ringtone on ends
                        // as normal mode with both switches on.
                        if (state == AudioManager.RINGER_MODE_VIBRATE) {
                            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
                        }

                    } else {
                        // Turning the ringtone off keeps vibration if it was on while ringing: a
                        // setting of 1 gives vibrate mode, and 0 gives silent.
                        if (value > 0) {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } else {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    }
                } else if (preference == mVibrationPreference) {
                    if ((Boolean) newValue) {
                        // From silent, vibration alone means vibrate mode; in normal or vibrate
                        // mode the vibrate-when-ringing setting is turned on instead.
                        if (state == AudioManager.RINGER_MODE_SILENT) {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } else {
                            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
                        }
                    } else {
                        // In normal mode only the vibrate-when-ringing setting is cleared; in any
                        // other mode, turning vibration off means silent mode.
                        if (state == AudioManager.RINGER_MODE_NORMAL) {
                            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
                        } else {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    }
                } else {
                    // Any other preference is rejected and keeps its old value.
                    Timber.e("onPreferenceChange error preference");
                    return false;
                }
            } catch (SecurityException se) {
                // Changing the ringer mode needs notification policy access on newer systems
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivityForResult(intent, 137);
                }

                // False leaves the switch at its previous value; on older systems nothing else
                // happens.
                return false;
            }

            // Reads the switches back from the system, since one change can alter both the ringer
            // mode and the vibrate setting.
            initActivityState();

            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Needs a presenter set through setPresenter first, or this throws a NullPointerException.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void setPresenter(DeviceSettingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
