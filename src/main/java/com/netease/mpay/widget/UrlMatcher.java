/*
 * Compares two URLs by page, ignoring query and fragment. Scheme and host ignore case, the port
 * must match exactly, and one trailing slash on the path is dropped before comparing.
 */
package com.netease.mpay.widget;

import android.net.Uri;
import android.text.TextUtils;

public class UrlMatcher {
    /**
     * True when the url is the pattern's page: the same scheme, host, port and path, whatever the
     * query.
     */
    public static boolean matches(String pattern, String url) {
        // An empty or null pattern or url never matches.
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri expected = Uri.parse(pattern);
        Uri actual = Uri.parse(url);
        return TextUtils.equals(lower(expected.getScheme()), lower(actual.getScheme()))
                && TextUtils.equals(lower(expected.getHost()), lower(actual.getHost()))
                && expected.getPort() == actual.getPort()
                && TextUtils.equals(path(expected), path(actual));
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase();
    }

    private static String path(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        // Only one trailing slash is cut, so "/pay/" matches "/pay", and both "/" and a missing
        // path become "".
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
