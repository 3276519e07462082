/*
 * Packs an Android Location into a fixed 32-byte frame for the device: the 7-byte "GPSDATA"
 * header, six 4-byte fields at offsets 7 to 30, and a check byte at 31. Returns null when no
 * location was given.
 */
package com.prileren.android.tsport3.presentation.model;

import android.location.Location;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

/**
 * Description ：GPS定位数据  32
 */
public class GpsSendInfo {
    private String header = "GPSDATA";
    Location location;

    public GpsSendInfo(Location location) {
        this.location = location;
    }

    public String getHeader() {
        return header;
    }

    public byte[] toSendData() {
        byte[] toSendByte = null;
        if (location == null) {
            return null;
        } else {
            int frameSize = 32;
            toSendByte = new byte[frameSize];
            byte[] header = this.header.getBytes();
            System.arraycopy(header, 0, toSendByte, 0, header.length);
            // Location.getTime() is in milliseconds, so dividing by 1000 sends whole seconds.
            byte[] time = LwParserUtils.int32Tobytes(location.getTime() / 1000);
            toSendByte[7] = time[0];
            toSendByte[8] = time[1];
            toSendByte[9] = time[2];
            toSendByte[10] = time[3];

            // Degrees are scaled by 100000 and truncated toward zero, so a longitude of 12.345678
            // is sent as 1234567; latitude below uses the same scale.
            byte[] longitude = LwParserUtils.int32Tobytes((int)(location.getLongitude() * 100000));
            toSendByte[11] = longitude[0];
            toSendByte[12] = longitude[1];
            toSendByte[13] = longitude[2];
            toSendByte[14] = longitude[3];

            byte[] latitude = LwParserUtils.int32Tobytes((int)(location.getLatitude() * 100000));
            toSendByte[15] = latitude[0];
            toSendByte[16] = latitude[1];
            toSendByte[17] = latitude[2];
            toSendByte[18] = latitude[3];

            // Speed, which Location reports in metres per second, is sent in hundredths, so 3.456
            // becomes 345; altitude and bearing below are truncated to whole units.
            byte[] speed = LwParserUtils.int32Tobytes((int)(location.getSpeed() * 100));
            toSendByte[19] = speed[0];
            toSendByte[20] = speed[1];
            toSendByte[21] = speed[2];
            toSendByte[22] = speed[3];

            byte[] altitude = LwParserUtils.int32Tobytes((int) location.getAltitude());
            toSendByte[23] = altitude[0];
            toSendByte[24] = altitude[1];
            toSendByte[25] = altitude[2];
            toSendByte[26] = altitude[3];

            byte[] direction = LwParserUtils.int32Tobytes((int) location.getBearing());
            toSendByte[27] = direction[0];
            toSendByte[28] = direction[1];
            toSendByte[29] = direction[2];
            toSendByte[30] = direction[3];

            // The check covers the bytes starting right after the header, with length minus 2
            // (that is, 30) passed as the end index, so the check byte at 31 is never part of its
            // own input.
            byte xor = LwParserUtils.getXor(toSendByte, header.length, toSendByte.length - 2);
            toSendByte[31] = xor;
        }


        return toSendByte;
    }
}
