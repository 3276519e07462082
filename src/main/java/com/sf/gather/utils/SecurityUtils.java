/*
 * Hashes, hex-encodes and URL-encodes strings with UTF-8, builds a TLS socket factory from CA
 * certificates, and makes salted MD5 signatures. bytesToHex is the shared formatter behind
 * sha1Hash and salty_md5, so every digest comes out as lowercase hex. getSSLSocketFactory relies
 * on getKeyStore, which loads the certificates from the stream and always closes it. Failures are
 * logged and turned into null, an unchanged input, or an empty string rather than thrown.
 */
package com.sf.gather.utils;

import android.text.TextUtils;

import com.sf.gather.gather.Gather;
import com.sf.gather.log.DebugLoger;
import com.sf.network.http.utils.IoUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SecurityUtils {
    private final static String CHARC = "UTF-8";
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * sha1
     */
    public static String sha1Hash(String string){
        // Stays null if the digest or the encoding fails, so callers must handle a null result.
        String sha1hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = string.getBytes(CHARC);
            md.update(bytes, 0, bytes.length);
            byte[] sha1hashBytes = md.digest();
            sha1hash = bytesToHex(sha1hashBytes);
        } catch (Exception e) {
            DebugLoger.e("Tag.SfGather", "", e);
        }
        return sha1hash;
    }
    /**
     * bytes转String
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two characters, so a 20-byte SHA-1 digest gives 40 characters and an
        // empty array gives "".
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The mask makes the byte unsigned: byte -1 becomes 255, whose nibbles 15 and 15 give
            // "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        // The lookup table is uppercase, so this lowercases it: byte 0xAB gives 'A' then 'B',
        // returned as "ab".
        return new String(hexChars).toLowerCase();
    }

    public static String encodeUrl(String value){
        // A null or empty value skips encoding and is returned as is, which is also what happens
        // if encoding fails.
        if(!TextUtils.isEmpty(value))
            try
            {
                return URLEncoder.encode(value,CHARC);
            }catch(UnsupportedEncodingException e){
                DebugLoger.e("Tag.SfGather", "", e);
            }
        return value;
    }

    public static String decodeUrl(String value){
        if(!TextUtils.isEmpty(value))
            try
            {
                return URLDecoder.decode(value,CHARC);
            }catch(UnsupportedEncodingException e){
                DebugLoger.e("Tag.SfGather", "", e);
            }
        return value;
    }

    /**
     * 生成 SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory(InputStream caInputStream) {
        SSLSocketFactory result = null;
        try {
            KeyStore keyStore = getKeyStore(caInputStream);
            // An unreadable CA stream fails here: init(null) would trust the platform's CAs instead.
            if (keyStore == null) {
                return null;
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            result = sslContext.getSocketFactory();
        } catch (Exception e) {
            DebugLoger.e("Tag.SfGather", "", e);
        }
        return result;
    }

    /**
     * 生成keyStore
     *
     * @return KeyStore
     */
    public static KeyStore getKeyStore(InputStream caInputStream) {
        KeyStore keyStore;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null sets up an empty store, which must happen before any entry is
            // added.
            keyStore.load(null);
            int idx = 0;
            for (Certificate certificate : cf.generateCertificates(caInputStream)) {
                // Aliases are "0", "1", … in the order the certificates appear in the stream.
                String certificateAlias = Integer.toString(idx++);
                keyStore.setCertificateEntry(certificateAlias, certificate);
            }
        } catch (Exception e) {
            DebugLoger.e("Tag.SfGather", "", e);
            return null;
        }finally {
            // Runs on success and on failure, so the caller's stream is always closed and cannot
            // be reused.
            IoUtils.close(caInputStream);
        }
        return keyStore;
    }

    public static String salty_md5(long ct,Gather gather) {
        return salty_md5(ct, gather.getSecretCode(),gather.getDeviceId());
    }

    public static String salty_md5(long ct, String secretCode,String deviceToken) {
        String str = "";
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(
                    secretCode.getBytes(CHARC));
            // digest() also resets the MessageDigest, so the next update starts a new hash instead
            // of extending this one.
            final byte[] digestSec = digest.digest();
            final String secStr = SecurityUtils.bytesToHex(digestSec);
            // For deviceToken "d1" and ct 42 this is "d1", then the 32 hex characters of the
            // secret's MD5, then "42".
            final String msg = deviceToken + secStr + ct;
            digest.update(msg.getBytes());
            final byte[] digestMsg = digest.digest();
            str = SecurityUtils.bytesToHex(digestMsg);
        } catch (Exception e) {
            DebugLoger.e("Tag.SfGather", "", e);
        }
        // On failure this is "", not null as in sha1Hash.
        return str;
    }
}
