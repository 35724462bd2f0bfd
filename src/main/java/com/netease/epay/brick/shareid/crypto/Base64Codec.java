package com.netease.epay.brick.shareid.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {

    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static int decodeChar(char in) {
        if (in >= 'A' && in <= 'Z') {
            return in - 'A';
        } else if (in >= 'a' && in <= 'z') {
            return in - 'a' + 26;
        } else if (in >= '0' && in <= '9') {
            return in - '0' + 26 + 26;
        } else {
            switch (in) {
                case '+':
                    return 62;

                case '/':
                    return 63;

                case '=':
                    return 0; // padding

                default:
                    throw new RuntimeException("unexpected code: " + in);
            }
        }
    }

    public static String encode(byte[] inBytes) {
        return encodeBytes(inBytes, inBytes.length);
    }

    /**
     * Encodes a byte[] into a String, using the chars in <I>alphabet</I>. Padding is added, so the resulting string may end with up to two '=' signs.
     *
     * @param inBytes A byte array containing binary data.
     * @param length  The valid bytes count of the inBytes.
     * @return A String containing only chars in <I>alphabet</I> and '='.
     */
    public static String encodeBytes(byte[] inBytes, int length) {
        StringBuffer sb = new StringBuffer(length * 3 / 2);

        int flag = 0;
        int end_offset = length - 3;
        int i = 0;
        while (i <= end_offset) {
            flag = (((inBytes[i++]) & 0xff) << 16) | ((inBytes[i++] & 0xff) << 8) | (inBytes[i++] & 0xff);
            sb.append(alphabet[(flag >> 18) & 0x3f]);
            sb.append(alphabet[(flag >> 12) & 0x3f]);
            sb.append(alphabet[(flag >> 6) & 0x3f]);
            sb.append(alphabet[flag & 0x3f]);
        }

        if (i == length - 2) {
            flag = (inBytes[i++] & 0xff) << 16;
            flag |= (inBytes[i++] & 0xff) << 8;

            sb.append(alphabet[(flag >> 18) & 0x3f]);
            sb.append(alphabet[(flag >> 12) & 0x3f]);
            sb.append(alphabet[(flag >> 6) & 0x3f]);
            sb.append("=");
        } else if (i == length - 1) {
            flag = (inBytes[i++] & 0xff) << 16;
            sb.append(alphabet[(flag >> 18) & 0x3f]);
            sb.append(alphabet[(flag >> 12) & 0x3f]);
            sb.append("==");
        }

        return sb.toString();
    }

    /**
     * Decodes into an output stream.
     *
     * @param input:  The input string in Base-64.
     * @param output: The output stream.
     */
    private static void decodeInto(String input, OutputStream output) throws IOException {
        int index = 0;
        int l = input.length();
        while (true) {
            // skip whitespace before each group of four digits
            while (index < l && (input.charAt(index) <= ' ')) {
                index++;
            }

            if (index == l) { // end of input
                return;
            }

            // fetch four digits
            int int_flag =
                    (decodeChar(input.charAt(index)) << 18) + (decodeChar(input.charAt(index + 1)) << 12) + (decodeChar(input.charAt(index + 2)) << 6)
                            + decodeChar(input.charAt(index + 3));
            output.write((int_flag >> 16) & 0xff);
            if (input.charAt(index + 2) == '=') {
                break;
            }

            output.write((int_flag >> 8) & 0xff);
            if (input.charAt(index + 3) == '=') {
                break;
            }

            output.write(int_flag & 0xff);

            index += 4;
        }
    }

    /**
     * Decodes a Base-64 string into a byte array.
     *
     * @param src: The input string. It supposes that the string is encoded with the chars in <I>alphabet</I>.
     * @return The output byte array.
     */
    public static byte[] decode(String src) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            decodeInto(src, output);
        } catch (IOException e) {
            // impossible
            throw new RuntimeException();
        }

        byte[] ret = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            CipherUtils.logError(e);
        }
        return ret;
    }
}
