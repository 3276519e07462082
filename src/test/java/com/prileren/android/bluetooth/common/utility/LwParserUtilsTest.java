/*
 * Checks LwParserUtils under Robolectric: numbers packed big-endian and read back unsigned, XOR
 * checksums over an inclusive index range, hyphen-separated hex dumps, file MD5 digests as bytes
 * and as hex, and a six-byte phone id that stays the same across calls.
 */
package com.prileren.android.bluetooth.common.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class LwParserUtilsTest {

    @Test
    public void numbersAreBigEndianAndReadBackUnsigned() {
        assertArrayEquals(new byte[]{0x12, 0x34}, LwParserUtils.intTobytes(0x1234));
        // minutes west of UTC: the low 16 bits, read back unsigned
        assertEquals(0xFED4, LwParserUtils.bytesToint(LwParserUtils.intTobytes(-300)));
        // The two-byte overload reads its arguments high byte first, so 0xFF, 0xFF gives 65535,
        // never -1.
        assertEquals(0xFFFF, LwParserUtils.bytesToint((byte) 0xFF, (byte) 0xFF));
        byte[] seconds = LwParserUtils.int32Tobytes(1700000000L);
        // 1700000000 is 0x6553F100, written most significant byte first.
        assertArrayEquals(new byte[]{0x65, 0x53, (byte) 0xF1, 0x00}, seconds);
        assertEquals(1700000000, LwParserUtils.bytesTo32int(seconds));
        assertEquals(0xABCDEF, LwParserUtils.bytesTo24int(new byte[]{(byte) 0xAB, (byte) 0xCD, (byte) 0xEF}));
    }

    @Test
    public void xorCoversBothEndsAndDumpsAreHex() {
        byte[] frame = {0x55, 0x01, 0x02, 0x04, (byte) 0x80};
        // 0x01 ^ 0x02 ^ 0x04 ^ 0x80 gives 0x87, so both index 1 and index 4 are included; the next
        // line, ending at 2, gives 0x03 and leaves out the 0x55 at index 0.
        assertEquals((byte) 0x87, LwParserUtils.getXor(frame, 1, 4));
        assertEquals(0x03, LwParserUtils.getXor(frame, 1, 2));
        assertEquals("55-01-80", LwParserUtils.parse(new byte[]{0x55, 0x01, (byte) 0x80}));
        assertEquals("null", LwParserUtils.parse(null));
    }

    @Test
    public void fileDigestsAndPhoneIdAreStable() throws Exception {
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), "firmware".getBytes());
        byte[] md5 = MessageDigest.getInstance("MD5").digest("firmware".getBytes());
        assertArrayEquals(md5, LwParserUtils.getFileMD5(file));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads to 32 lowercase
        // hex digits, so leading zero bytes are kept.
        assertEquals(String.format("%032x", new java.math.BigInteger(1, md5)), LwParserUtils.getFileMD5Str(file));
        assertNull(LwParserUtils.getFileMD5(new File(file.getPath() + ".missing")));

        // randomUUID takes the Context that Robolectric provides; the second call must return the
        // same six bytes.
        byte[] id = LwParserUtils.randomUUID(RuntimeEnvironment.getApplication());
        assertEquals(6, id.length);
        assertArrayEquals(id, LwParserUtils.randomUUID(RuntimeEnvironment.getApplication()));
    }
}
