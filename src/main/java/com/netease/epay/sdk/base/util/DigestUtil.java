/*
 * Hashes text to a hex MD5 string. getMD5 encodes the text as UTF-8, digests it, and lowers the
 * upper-case output of toHexString.
 */
package com.netease.epay.sdk.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Lower-case hex MD5 of the text, or null for null.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHexString(md5.digest(text.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Upper-case hex of the bytes.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf undoes sign extension. For byte -1, (b >> 4) is -1, which masks to
            // 15, giving "FF"; 0x3A gives "3A".
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }
}
