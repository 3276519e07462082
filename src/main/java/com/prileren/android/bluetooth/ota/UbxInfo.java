/*
 * Builds framed packets for the device: an 11-character header chosen by the online flag, then a
 * type byte, a two-byte number, a two-byte length, the payload and a one-byte XOR. The constructor
 * used sets the type: 0 for a version string, 1 for a numbered data chunk, 2 for an MD5 digest.
 */
package com.prileren.android.bluetooth.ota;

import android.support.annotation.NonNull;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

public class UbxInfo {
    private String header_online = "ASSISTNOWON";
    private String header_offline = "ASSISTNOWOF";

    private byte msgType;
    private int dataNo;
    private int dataLen;
    private byte[] data;

    public UbxInfo(final String version) {
        this.msgType = 0x00;
        // getBytes() uses the platform default charset, so the payload length depends on it for
        // non-ASCII versions.
        this.data = version.getBytes();
        this.dataLen = data.length;
    }

    public UbxInfo(@NonNull final byte[] fileMD5) {
        this.msgType = 0x02;
        this.data = fileMD5;
        this.dataLen = data.length;
    }

    public UbxInfo(int dataNo, @NonNull final byte[] data) {
        this.dataNo = dataNo;
        this.msgType = 0x01;
        this.dataLen = data.length;
        this.data = data;
    }

    public int getMsgType() {
        return msgType;
    }

    public UbxInfo setMsgType(byte msgType) {
        this.msgType = msgType;
        return this;
    }

    public int getDataNo() {
        return dataNo;
    }

    public UbxInfo setDataNo(int dataNo) {
        this.dataNo = dataNo;
        return this;
    }

    public int getDataLen() {
        return dataLen;
    }

    /**
     * The length written into the frame comes from dataLen, not data, so after setData call
     * setDataLen to match.
     */
    public UbxInfo setDataLen(int dataLen) {
        this.dataLen = dataLen;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public UbxInfo setData(byte[] data) {
        this.data = data;
        return this;
    }

    public byte[] toSendData(boolean isOnLine) {
        // With no payload there is nothing to frame, and null is returned.
        if (data == null) {
            return null;
        }
        // 17 is header 11 + type 1 + number 2 + length 2 + checksum 1. A 4000-byte chunk therefore
        // becomes a 4017-byte packet.
        byte[] sentData = new byte[17 + data.length];

        int position = 0;
        // Both header strings are 11 characters, which keeps the later fixed offset of 11 correct.
        byte[] header = isOnLine ? header_online.getBytes() : header_offline.getBytes();
        System.arraycopy(header, 0, sentData, position, header.length);
        position += header.length;

        sentData[position++] = msgType;

        // Only the first two bytes returned by LwParserUtils.intTobytes are copied into the frame.
        byte[] noByte = LwParserUtils.intTobytes(dataNo);
        sentData[position++] = noByte[0];
        sentData[position++] = noByte[1];

        byte[] lenByte = LwParserUtils.intTobytes(dataLen);
        sentData[position++] = lenByte[0];
        sentData[position++] = lenByte[1];

        System.arraycopy(data, 0, sentData, position, data.length);
        position += data.length;

        // checksum over everything after the header, stored in the last byte
        byte xor = LwParserUtils.getXor(sentData, 11, sentData.length - 1);
        // After the payload, position equals sentData.length - 1, so the checksum fills the last
        // slot.
        sentData[position] = xor;

        return sentData;
    }
}
