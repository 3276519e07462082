/*
 * Requests one watch setting and unpacks the reply. toSendData sends the ASCII "GETSETTING" header
 * followed by a single type byte, 11 bytes in all. reciveSettings expects the reply to repeat the
 * header, then carry the type byte at offset 10, a two-byte length at offsets 11 to 12 and the
 * payload from offset 13; it stores the type, length and payload and returns the payload.
 */
package com.prileren.android.tsport3.presentation.model;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

public class GetSettingInfo {
    private String header = "GETSETTING";
    private byte type;
    private int dataLen;
    private byte[] data;

    public GetSettingInfo() {
    }

    public GetSettingInfo(byte type) {
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public byte getType() {
        return type;
    }

    public byte[] toSendData() {
        byte[] toSend = new byte[header.length() + 1];
        System.arraycopy(header.getBytes(), 0, toSend, 0, header.length());
        toSend[toSend.length - 1] = type;
        return toSend;
    }

    public byte[] reciveSettings(byte[] receivedData) {
        type = receivedData[header.length()];
        byte[] datalenByte = new byte[2];
        System.arraycopy(receivedData, header.length() + 1, datalenByte, 0, datalenByte.length);
        dataLen = LwParserUtils.bytesToint(datalenByte);
        data = new byte[dataLen];
        System.arraycopy(receivedData, header.length() + 3, data, 0, data.length);
        return data;
    }
}
