/*
 * Builds the bonding request frame for a device: the ASCII header "BONDREQ", then a six-digit pin
 * code, then the device identifier bytes, in that order. The address constructor draws a fresh
 * random pin, while the two-argument constructor takes both parts as given.
 */
package com.prileren.android.tsport3.presentation.model;

import java.security.SecureRandom;
import java.util.Arrays;

import timber.log.Timber;

public class BundInfo {
    public static final String header_req = "BONDREQ";
    public static final String header_response = "BONDCNF";

    public byte[] pinCode;
    public byte[] btUuid;

    public BundInfo(byte[] pinCode, byte[] btUuid) {
        this.btUuid = btUuid;
        this.pinCode = pinCode;
    }

    public BundInfo(byte[] address) {

        this.btUuid = address;
        this.pinCode = genPinCode();
        this.btUuid = address;
    }

    /**
     * Returns six bytes holding digit values 1 to 9, not ASCII characters; nextInt(9) yields 0 to
     * 8, so adding 1 keeps zero out of every position.
     */
    public static byte[] genPinCode() {
        byte[] pinCode = new byte[6];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < pinCode.length; i++) {
            /**
             * generate pin between 1 and 9
             */
            pinCode[i] = (byte) (random.nextInt(9) + 1);
        }
        return pinCode;
    }

    /**
     * @return header, pin code and uuid joined, or null if either is missing
     */
    public byte[] toSend() {
        byte[] toSend = null;
        if (pinCode == null || btUuid == null) {

        } else {
            Timber.i("BundInfo pinCode=" + Arrays.toString(pinCode) + ",btUuid=" + Arrays.toString(btUuid));

            byte[] hearer = header_req.getBytes();
            // With a six-byte address the frame is 7 + 6 + 6 = 19 bytes, and the parts are copied
            // back to back with no separators.
            int toSenLen = hearer.length + pinCode.length + btUuid.length;
            toSend = new byte[toSenLen];
            System.arraycopy(hearer, 0, toSend, 0, hearer.length);
            System.arraycopy(pinCode, 0, toSend, hearer.length, pinCode.length);
            System.arraycopy(btUuid, 0, toSend, hearer.length + pinCode.length, btUuid.length);
        }
        return toSend;
    }

}
