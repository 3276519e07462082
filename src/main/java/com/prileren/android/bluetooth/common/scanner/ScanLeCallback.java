package com.prileren.android.bluetooth.common.scanner;

import java.util.ArrayList;

/**
 * Scan results, delivered on the main thread.
 */
public interface ScanLeCallback {

    /**
     * Every device found since the list was last cleared; the same list object each time.
     */
    void findDevice(ArrayList<LwExtendedBluetoothDevice> devices);

    /**
     * The device whose address is the paired address was seen.
     */
    void findPairedDevice(LwExtendedBluetoothDevice device);
}
