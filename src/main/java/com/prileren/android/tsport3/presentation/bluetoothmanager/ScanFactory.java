/*
 * Runs one low-latency BLE scan shared across the app. Each scan result's advertised name is
 * turned into a watch model from the device config, and the devices heard are kept in a list with
 * one entry per address. Results are posted to the main looper, where found() updates the list and
 * reports to the current ScanLeCallback. A scan counts as running while mScanner is non-null;
 * stopping it or a scan failure resets mScanner, and from then on found() still records devices
 * but stops reporting them.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.bluetooth.common.scanner.ScanLeCallback;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * The one LE scan of the app. It lists the watches it hears, each once, with the model its
 * advertised name stands for (a device-config name the advertised name starts with, in any case),
 * and tells which one is the paired watch. Results are delivered on the main thread.
 */
public class ScanFactory {
    private static ScanFactory mInstance;

    /**
     * Devices heard since the last clear(), one per address. The list grows until clear() and is
     * handed whole to the callback on every result.
     */
    private final ArrayList<LwExtendedBluetoothDevice> mDevices = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by every scan(boolean, callback) call, stop calls included. It is read on the main
     * thread in found().
     */
    private ScanLeCallback mScanLeCallback;
    /**
     * Set only after startScan succeeds here. It blocks a second startScan and gates reporting in
     * found().
     */
    private BluetoothLeScanner mScanner;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice device = result.getDevice();
            // The name from the advertisement record is preferred; the device's own name is the
            // fallback when the record has none.
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            final String model = modelOf(name != null ? name : device.getName());
            if (model != null) {
                // Posting to the main looper makes found(), and so mDevices and the callback, run
                // on the main thread whatever thread delivers the result.
                mHandler.post(() -> found(device, model));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Timber.e("scan failed: " + errorCode);
            // Clearing mScanner lets a later scan(true) start afresh and makes found() drop
            // results still queued.
            mScanner = null;
        }
    };

    public static synchronized ScanFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ScanFactory();
        }
        return mInstance;
    }

    /**
     * Starts or stops the scan. Starting again only replaces the callback.
     */
    public synchronized void scan(boolean enable, ScanLeCallback callback) {
        // A stop call with a null callback also removes the listener.
        mScanLeCallback = callback;
        scan(enable);
    }

    public synchronized void scan(boolean enable) {
        if (!enable) {
            if (mScanner != null) {
                mScanner.stopScan(mScanCallback);
                mScanner = null;
            }
            return;
        }
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Does nothing if a scan is already running, if there is no adapter, or if
        // getBluetoothLeScanner returns null (as it does while Bluetooth is off).
        if (mScanner != null || adapter == null || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        mScanner = adapter.getBluetoothLeScanner();
        // No filters are passed, so every advertiser is reported and modelOf does the filtering.
        mScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
    }

    /**
     * Forgets the devices heard so far.
     */
    public void clear() {
        mDevices.clear();
    }

    /**
     * Returns the first config name, in list order, that is a case-insensitive prefix of name, in
     * the config's own spelling. For example, name "ABC-12" against config "abc" yields "abc". A
     * config name longer than name never matches, and a null name or no match gives null, so the
     * result is dropped.
     */
    private static String modelOf(String name) {
        if (name == null) {
            return null;
        }
        for (DevicesConfigLoader.DeviceConfigInfo config : DevicesConfigLoader.getInstance(LovewinApplication.getContext()).getDevicesList()) {
            if (name.regionMatches(true, 0, config.getName(), 0, config.getName().length())) {
                return config.getName();
            }
        }
        return null;
    }

    private void found(BluetoothDevice device, String model) {
        LwExtendedBluetoothDevice found = null;
        // The loop runs to the end, so if duplicates existed the last match would win; found()
        // itself never adds one.
        for (LwExtendedBluetoothDevice known : mDevices) {
            if (known.device.getAddress().equals(device.getAddress())) {
                found = known;
            }
        }
        if (found == null) {
            found = new LwExtendedBluetoothDevice(device, model);
            mDevices.add(found);
        }
        // The device is recorded even when no one listens or the scan has stopped; only the
        // reporting is skipped.
        final ScanLeCallback callback = mScanLeCallback;
        if (callback == null || mScanner == null) {
            return;
        }
        callback.findDevice(mDevices);
        // The paired address is read from the app configuration on each result, so every result
        // from the paired watch repeats findPairedDevice.
        if (device.getAddress().equals(LovewinApplication.getConfiguration().getPairedAddress(LovewinApplication.getContext()))) {
            callback.findPairedDevice(found);
        }
    }
}
