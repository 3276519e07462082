/*
 * Builds the binary frames for an over-the-air firmware upgrade. Each constructor sets the message
 * type and payload (0 for a version string, 1 for a numbered file chunk, 2 for an MD5 digest), and
 * the chained setters can change fields afterwards. toSendData then lays out the header text, type
 * byte, two packet-number bytes, two length bytes, the payload and a trailing XOR byte.
 */
package com.prileren.android.bluetooth.ota;

import android.support.annotation.NonNull;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

/**
 * ota升级
 */
public class UpgradeInfo {
    /**
     * Six ASCII bytes. toSendData relies on this length because it writes the type byte at fixed
     * index 6.
     */
    private String header = "RFFWS,";

    private int dataNo;
    private int dataLen;
    private byte msgType;

    private byte[] data;

    /**
     * 发送文件分包数据
     * @param dataNo 当前第X包数据
     * @param data 当前包data数据
     */
    public UpgradeInfo(int dataNo, @NonNull byte[] data){
        this.dataNo = dataNo;
        this.msgType = 1;
        this.dataLen = data.length;
        this.data = data;
    }

    /**
     * 发送版本
     */
    public UpgradeInfo(String version){
        this.msgType = 0;
        this.data = version.getBytes();
        this.dataLen = this.data.length;
    }

    /**
     * 发送升级文件md5
     * @param md5Bytes md5数据
     */
    public UpgradeInfo (@NonNull byte[] md5Bytes){
        this.msgType = 2;
        this.data = md5Bytes;
        this.dataLen = this.data.length;
    }

    public int getMsgType() {
        return msgType;
    }

    public UpgradeInfo setMsgType(byte msgType) {
        this.msgType = msgType;
        return this;
    }

    public int getDataNo() {
        return dataNo;
    }

    public UpgradeInfo setDataNo(int dataNo) {
        this.dataNo = dataNo;
        return this;
    }

    public int getDataLen() {
        return dataLen;
    }

    public UpgradeInfo setDataLen(int dataLen) {
        this.dataLen = dataLen;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public UpgradeInfo setData(byte[] data) {
        this.data = data;
        return this;
    }

    /**
     * 转换为发送ota升级的二进制数据
     */
    public byte[] toSendData(){
        // With no payload there is no frame, so the caller gets null rather than an empty array.
        if (data == null){
            return null;
        }

        // The frame is the payload plus 12 fixed bytes: 6 header, 1 type, 2 packet number, 2
        // length and 1 XOR. For example, a 4-byte payload gives a 16-byte frame, with the payload
        // at 11..14 and the check byte at 15.
        int toDataLen = data.length + 7 + 2 + 2 +1;
        byte[] toSendData = new byte[(toDataLen)];

        //header
        byte[] headerByte = header.getBytes();
        System.arraycopy(headerByte,0,toSendData,0,headerByte.length);
        //type
        toSendData[6] = msgType;
        //dataNo
        byte[] dataNoByte = LwParserUtils.intTobytes(dataNo);
        toSendData[7] = dataNoByte[0];
        toSendData[8] = dataNoByte[1];
        //dataLen
        byte[] dataLenByte = LwParserUtils.intTobytes(dataLen);
        // The frame size follows data.length, but these two bytes carry the dataLen field, which
        // setData does not update.
        toSendData[9] = dataLenByte[0];
        toSendData[10] = dataLenByte[1];
        //data
        System.arraycopy(data,0,toSendData,11,data.length);
        //xor
        byte xor = LwParserUtils.getXor(toSendData,6,toSendData.length-1);
        toSendData[toDataLen - 1] = xor;
        return toSendData;
    }
}
