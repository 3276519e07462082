/*
 * Frames one watch setting for sending: the 12-byte "WATCHSETTING" header, a type byte at offset
 * 12, a two-byte payload length at offsets 13 to 14, the payload from offset 15, and a check byte
 * last. dataLen always follows the array passed to the constructor or setData, and both read its
 * length, so a null payload throws there before toSendData is ever reached.
 */
package com.prileren.android.tsport3.presentation.model;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

public class SettingInfo {
    private String header = "WATCHSETTING";
    private byte type;
    private int dataLen;
    private byte[] data;

    public SettingInfo(byte type, byte[] data) {
        this.type = type;
        this.data = data;
        this.dataLen = data.length;
    }

    public String getHeader() {
        return header;
    }

    public byte getType() {
        return type;
    }

    public int getDataLen() {
        return dataLen;
    }

    public byte[] getData() {
        return data;
    }

    public SettingInfo setData(byte type, byte[] data) {
        this.type = type;
        this.data = data;
        this.dataLen = data.length;
        return this;
    }

    public byte[] toSendData() {
        byte[] toSend = null;
        if (data == null) {
            return null;
        } else {
            int heard = 12;
            int end = 2;
            int heardDataLen = 3;
            // header, type, 2-byte length, data, trailing xor byte
            int toSendLen = heard + heardDataLen + data.length + 1;

            toSend = new byte[toSendLen];

            byte[] headbyte = header.getBytes();
            System.arraycopy(headbyte, 0, toSend, 0, headbyte.length);
            toSend[heard] = type;

            // Only the first two bytes of the helper's result are written, in the byte order
            // intTobytes produces.
            byte[] datalenbyte = LwParserUtils.intTobytes(dataLen);

            toSend[heard + 1] = datalenbyte[0];
            toSend[heard + 1 + 1] = datalenbyte[1];

            System.arraycopy(data, 0, toSend, heard + heardDataLen, data.length);

            // The check starts right after the header and is passed length minus 2 as its end
            // index, so the last byte, where the check is stored, is left out of its own input.
            byte xor = LwParserUtils.getXor(toSend, headbyte.length, toSend.length - end);
            toSend[toSendLen - 1] = xor;
        }

        return toSend;
    }


}
