/*
 * Null-or-empty checks: a String or Collection is empty when it is null or has length or size
 * zero; any other object is empty only when null.
 */
package com.netease.epay.logs.pacman.util;

import java.util.Collection;

public class ValueUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Object value) {
        return value == null;
    }
}
