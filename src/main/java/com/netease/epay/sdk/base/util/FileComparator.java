package com.netease.epay.sdk.base.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first.
 */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        // Long.compare avoids the overflow of casting a long difference to int; equal times give
        // 0.
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
