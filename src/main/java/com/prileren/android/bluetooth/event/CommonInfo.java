/*
 * Parses one comma-separated device reply into a chip type, a firmware version and a device name,
 * and prints them as an aligned text block.
 */
package com.prileren.android.bluetooth.event;

import timber.log.Timber;

public class CommonInfo {

    public String chipType;
    public String deviceName;
    public String firmwareVersion;
    public String address;

    public static CommonInfo fromBleContent(final String content) {
        Timber.e("【CommonInfo】content === " + content);
        CommonInfo commonInfo = new CommonInfo();
        String[] list = content.split(",");
        // Fields are picked by position: the third becomes chipType, the fourth firmwareVersion
        // and the last deviceName; with fewer than four fields this throws
        // ArrayIndexOutOfBoundsException, and address is left null.
        commonInfo.chipType = list[2];
        commonInfo.firmwareVersion = list[3];
        commonInfo.deviceName = list[list.length - 1];
        return commonInfo;
    }

    @Override
    public String toString() {
        return new String("- Chip Type        = " + chipType + "\n- Device Name      = " + deviceName + "\n- " +
                "firmware version = "
                + firmwareVersion + "\n- " + "address          = " + address + "\n");
    }
}
