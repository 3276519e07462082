package com.prileren.android.bluetooth.ota;

/**
 * ota升级
 */
public class UpgradeProgressInfo {
    /**
     * 发送版本、升级文件、传输数据的当前操作步骤
     */
    public int type;
    /**
     * 当前步骤进度
     */
    public int progress;
    /**
     * 升级结果，true成功
     */
    public boolean isSuccess;
}
