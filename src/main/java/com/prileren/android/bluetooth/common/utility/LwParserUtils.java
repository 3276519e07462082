package com.prileren.android.bluetooth.common.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Byte helpers shared by the watch frames. Multi-byte numbers are big-endian: the most
 * significant byte goes first, so 0x1234 is written as {0x12, 0x34}.
 */
public class LwParserUtils {
    private static final String PREFS_NAME = "lovewin_ble";
    private static final String PREFERENCE_KEY_PHONE_ID = "phone_id";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static byte[] byteMerge(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * The UTF-8 text cut to at most max bytes, before a character that would not fit whole.
     */
    public static byte[] cutUtf8(byte[] utf8, int max) {
        int length = Math.min(utf8.length, max);
        while (length < utf8.length && (utf8[length] & 0xC0) == 0x80) length--;
        return Arrays.copyOf(utf8, length);
    }

    /**
     * The low 16 bits of value, as 2 bytes.
     */
    public static byte[] intTobytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * The low 32 bits of value, as 4 bytes.
     */
    public static byte[] int32Tobytes(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Unsigned 16-bit value of the first two bytes.
     */
    public static int bytesToint(byte[] bytes) {
        return bytesToint(bytes[0], bytes[1]);
    }

    public static int bytesToint(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static int bytesTo24int(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 16) | ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
    }

    public static int bytesTo32int(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    /**
     * XOR of data[from] up to and including data[to].
     */
    public static byte getXor(byte[] data, int from, int to) {
        byte xor = 0;
        for (int i = from; i <= to; i++) {
            xor ^= data[i];
        }
        return xor;
    }

    /**
     * Hex dump for logs, e.g. "0A-FF-10"; "null" for a null array.
     */
    public static String parse(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                out.append('-');
            }
            out.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return out.toString();
    }

    /**
     * MD5 digest of the file's content (16 bytes), or null when it cannot be read.
     */
    public static byte[] getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The file's MD5 as 32 lower-case hex digits, or null when it cannot be read.
     */
    public static String getFileMD5Str(File file) {
        byte[] md5 = getFileMD5(file);
        if (md5 == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(32);
        for (byte b : md5) {
            out.append(String.format("%02x", b & 0xFF));
        }
        return out.toString();
    }

    public static boolean bytesEqual(byte[] first, byte[] second) {
        return first != null && second != null && Arrays.equals(first, second);
    }

    /**
     * The 6-byte id this phone gives the watch when bonding. It is drawn once and kept, so the
     * watch sees the same phone on every bond.
     */
    public static byte[] randomUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(PREFERENCE_KEY_PHONE_ID, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] id = new byte[6];
        new SecureRandom().nextBytes(id);
        prefs.edit().putString(PREFERENCE_KEY_PHONE_ID, Base64.encodeToString(id, Base64.NO_WRAP)).commit();
        return id;
    }
}
