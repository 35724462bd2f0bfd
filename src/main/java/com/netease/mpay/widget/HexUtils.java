/*
 * Turns bytes into lower-case hex, two digits for each byte.
 */
package com.netease.mpay.widget;

public class HexUtils {
    /**
     * Lower-case hex of the bytes; null gives null.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps a negative byte at two digits, so -1 gives "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
