package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.util.DigestUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DataCDigest {
    /**
     * Lower-case hex MD5, or null for null.
     */
    public static String md5(String text) {
        return DigestUtil.getMD5(text);
    }

    /**
     * Lower-case hex SHA-1, or "" for null (a header value, before DataCollect.init sets the key).
     */
    public static String sha1(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            return DigestUtil.toHexString(sha1.digest(text.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
