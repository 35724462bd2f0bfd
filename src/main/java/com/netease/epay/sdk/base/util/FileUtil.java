/*
 * Closes a Closeable that may be null, logging an IOException instead of throwing it.
 */
package com.netease.epay.sdk.base.util;

import java.io.Closeable;
import java.io.IOException;

public class FileUtil {
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }
}
