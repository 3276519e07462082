/*
 * Streams a firmware file to the device in 4000-byte chunks on its own thread, starting from a
 * byte offset so an upgrade can resume. Each chunk goes to the handler as message 1, and the loop
 * then waits until another thread sets isNextOtaPackage, or sets it together with isReSendData to
 * repeat the last chunk. At end of file it waits a second and, unless
 * LwBleManager.mConnectionState is STATE_OTA_FAILED, sends the file's MD5 as message 2. Progress
 * reaches EventBus as UpgradeProgressInfo: type 0 at start, type 1 from postProgress and type 2
 * from postSendResult.
 */
package com.prileren.android.bluetooth.ota;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.greenrobot.eventbus.EventBus;

public class OtaUpgradeThread extends Thread {
    private static final String TAG = "OtaUpgradeThread";

    private String fileName;
    private int offset;
    private Handler handler;
    /**
     * These three flags are written by other threads, which is why they are volatile. Setting
     * isOTAUpgrade to false stops the loop, and isNextOtaPackage releases the next chunk.
     */
    public volatile boolean isNextOtaPackage = false;
    public volatile boolean isOTAUpgrade = false;
    public volatile boolean isReSendData = false;
    /**
     * Bytes covered so far, counting the starting offset. postProgress reads it from another
     * thread.
     */
    int total = 0;
    long fileLength;
    /**
     * The last chunk sent, kept so it can be sent again under the same index.
     */
    private byte[] tempInputs;

    public OtaUpgradeThread(String fileName, int offset, Handler handler) {
        this.offset = offset;
        // Starting total at offset makes progress include the bytes sent before a resume.
        total = offset;
        this.fileName = fileName;
        this.handler = handler;
    }

    @Override
    public void run() {
        RandomAccessFile randomAccessFile = null;
        try {
            long startTime = System.currentTimeMillis();
            int size = 4000;
            // read binary file
            File file = new File(fileName);
            fileLength = file.length();
            // For example, a 10000-byte file gives 10000 / 4000 = 2 with remainder 2000, so
            // sendtimes becomes 3. The count is only logged.
            long sendtimes = fileLength / size;
            long lastPageSize = fileLength % size;//last time write size
            if (lastPageSize != 0) {
                sendtimes = fileLength / size + 1;
            }
            Log.i(TAG, "mBleManager.send:" + sendtimes + ",lastPageSize:" + lastPageSize);
            byte[] inputs = new byte[size];
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Reading resumes at offset, but chunk indices still start at 0.
            randomAccessFile.seek(offset);
            int length;
            UpgradeProgressInfo upgradeProgressInfo = new UpgradeProgressInfo();
            upgradeProgressInfo.type = 0;
            if (offset > fileLength) {
                upgradeProgressInfo.isSuccess = false;
            } else {
                upgradeProgressInfo.isSuccess = false;
                // With offset 2000 of 10000 the initial progress is 20. When offset is past the
                // end, progress keeps its default.
                upgradeProgressInfo.progress = (int) ((offset * 1.0f / fileLength) * 100);
            }
            EventBus.getDefault().post(upgradeProgressInfo);
            int index = 0;
            isOTAUpgrade = true;
            // Setting the flag up front lets the first chunk go out without waiting for an answer.
            isNextOtaPackage = true;

            while (isOTAUpgrade) {
                if (isNextOtaPackage) {
                    // The repeated chunk goes out under the number it had, and the next chunk waits
                    // for its answer. continue skips the 50 ms sleep.
                    if (isReSendData && tempInputs != null) {
                        // resend the previous package right away
                        handler.sendMessage(Message.obtain(handler, 1, index - 1, 0, tempInputs));
                        isReSendData = false;
                        isNextOtaPackage = false;
                        continue;
                    } else {
                        // Each read returns at most 4000 bytes. The next read resumes where this
                        // one stopped.
                        length = randomAccessFile.read(inputs);
                        if (length == -1) { // file read complete
                            Log.e(TAG, "OtaUpgradeThread:length=-1");
                            isOTAUpgrade = false;
                        } else {
                            isReSendData = false;
                            isNextOtaPackage = false;
                            total += length;
                            // A short final chunk is copied into an array of its exact size so the
                            // handler sees only real bytes. The 10000-byte file goes out as 4000,
                            // 4000 and 2000 bytes with indices 0, 1 and 2.
                            if (length != inputs.length) {
                                byte[] tmp = new byte[length];
                                System.arraycopy(inputs, 0, tmp, 0, tmp.length);
                                Log.i(TAG, "fileLength :" + fileLength + ",send=" + total + ",times=" + index + ",inputs" + ".size=" + tmp.length +
                                        ",percent=" + (int) ((total * 1.0f / fileLength) *
                                        100));
                                // Message 1 carries the chunk index in arg1 and the bytes in obj.
                                handler.sendMessage(Message.obtain(handler, 1, index, 0, tmp));
                                tempInputs = tmp;
                            } else {
                                Log.i(TAG, "fileLength :" + fileLength + ",send=" + total + ",times=" + index + ",inputs.size=" + inputs.length +
                                        ",percent=" + (int) ((total * 1.0f / fileLength) *
                                        100));
                                handler.sendMessage(Message.obtain(handler, 1, index, 0, inputs));
                                tempInputs = inputs;
                            }
                            // The index moves on only after a send, which is why a resend uses
                            // index - 1.
                            index++;
                        }
                    }
                }
                // Polls the flags every 50 ms while waiting for the next chunk to be released.
                Thread.sleep(50);
            }

            //after sending file, sending end flag
            Thread.sleep(1000);
            // If another part of the program has marked the upgrade failed, no MD5 is sent and the
            // file is just closed.
            if (LwBleManager.mConnectionState != LwBleState.STATE_OTA_FAILED) {
                byte[] fileMD5 = LwParserUtils.getFileMD5(file);
                // Elapsed time in whole seconds. The speed counts only bytes after the starting
                // offset.
                int TimeSpand = (int) ((System.currentTimeMillis() - startTime) / 1000d);
                Log.i(TAG, "Upgrade Time=" + TimeSpand + ",speed=" + (fileLength - offset) / TimeSpand + "B/s");
                handler.sendMessage(Message.obtain(handler, 2, fileMD5));
            }
            randomAccessFile.close();
        } catch (Exception e) {
            // Any exception, including an interrupt during sleep, marks the shared connection
            // state as failed, so other code sees the upgrade ended.
            LwBleManager.mConnectionState = LwBleState.STATE_OTA_FAILED;
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }


    }

    /**
     * Progress comes from bytes read so far. For example, a total of 8000 of 10000 posts 80 with
     * type 1.
     */
    public void postProgress() {
        UpgradeProgressInfo upgradeProgressInfo = new UpgradeProgressInfo();
        upgradeProgressInfo.type = 1;
        upgradeProgressInfo.isSuccess = true;
        upgradeProgressInfo.progress = (int) ((total * 1.0f / fileLength) * 100);
        EventBus.getDefault().post(upgradeProgressInfo);
    }

    /**
     * Type 2 reports the final outcome as passed in, always with progress 100.
     */
    public void postSendResult(boolean result) {
        UpgradeProgressInfo upgradeProgressInfo = new UpgradeProgressInfo();
        upgradeProgressInfo.type = 2;
        upgradeProgressInfo.isSuccess = result;
        upgradeProgressInfo.progress = 100;
        EventBus.getDefault().post(upgradeProgressInfo);
    }

}
