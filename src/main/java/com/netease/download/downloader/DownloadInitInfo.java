/*
 * Process-wide holder of the total size of the files being distributed: the download module stores
 * the size once, and readers fetch it later through the shared instance, which is created lazily.
 */
package com.netease.download.downloader;

/**
 * 下载任务的初始信息，由下载模块在分发开始时设置
 */
public class DownloadInitInfo {

    private static DownloadInitInfo sDownloadInitInfo = null;

    private long mAllSize = 0; // 分发文件总大小

    /**
     * Synchronized so that two threads making the first call at once can't each create their own
     * instance and lose a size set on the other.
     */
    public static synchronized DownloadInitInfo getInstances() {
        if (sDownloadInitInfo == null) {
            sDownloadInitInfo = new DownloadInitInfo();
        }
        return sDownloadInitInfo;
    }

    public long getAllSize() {
        return mAllSize;
    }

    public void setAllSize(long allSize) {
        mAllSize = allSize;
    }
}
