package com.netease.epay.sdk.base.util;

import com.netease.epay.brick.shareid.crypto.Base64Codec;

public class SdkBase64 {
    /**
     * Standard Base64 on one line, with padding.
     */
    public static String encode(byte[] data) {
        return Base64Codec.encode(data);
    }
}
