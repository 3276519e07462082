package com.prileren.android.bluetooth.ota;

import java.io.File;

/**
 * A downloaded firmware package and the version it installs.
 */
public class FirmwareInfo {
    public File pkgPath;
    public String targetVer;
}
