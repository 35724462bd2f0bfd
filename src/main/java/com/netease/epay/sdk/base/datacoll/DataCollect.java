/*
 * Buffers data points in a static in-memory list and uploads them in batches. init sets the disk
 * cache directory, the fixed parameters, the app key used by the send tasks and the batch size.
 * append notifies the optional listener, adds the point, and once the list reaches the batch size
 * hands a copy to a RamDataSendTask and clears the list. flush sends whatever remains, and
 * uploadDiskDps hands every file in the cache directory to a DiskDataSendTask. Because append and
 * flush synchronize on the class, a point is never put into two batches.
 */
package com.netease.epay.sdk.base.datacoll;

import android.content.Context;

import com.netease.epay.sdk.datac.DCListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataCollect {

    private static final String DC_DISK_DIR = "epaysdkdc_";
    public static final String DC_DISK_FILE_SUFFIX = ".epaydc"; //文件后缀

    /**
     * Stays 6 until init replaces it. With a value of 1 or less, every append sends a batch at
     * once.
     */
    private static int size = 6;// 缓存数量达到size时批量发送
    private static List<DataPoint> cachePoints = new ArrayList<>(15);

    private static DCListener dcListener;
    private static String dcFileDir;

    public static void init(Context context,String dsId,int trigSize) {
        // The directory is resolved only once, so later init calls keep the first path even when
        // given another context.
        if(dcFileDir == null){
            dcFileDir = getExternalFilePath(context, DC_DISK_DIR, false);
        }
        //初始化固定参数,通用参数构造器
        BaseDataPointWrapper.initFixedParams(context,dsId);
        BaseDataSendTask.appKey = dsId;
        size = trigSize;
    }

    public static synchronized void append(DataPoint dp) {
        if(dcListener != null){
            dcListener.dc(dp);
        }
        cachePoints.add(dp);
        // 队列中数量达到size时，批量发送
        if (cachePoints.size() >= size) {
            // Passes a copy, so clearing the list afterwards leaves the batch being sent intact.
            DataPoint[] points = cachePoints.toArray(new DataPoint[0]);
            //发送及写磁盘操作放入异步任务中
            new RamDataSendTask().execute(points);
            cachePoints.clear();
        }
    }

    // 立刻发送临时缓存区中未到上限的数据
    public static synchronized void flush() {
        if (cachePoints.size() > 0) {
            DataPoint[] pointsTmp = cachePoints.toArray(new DataPoint[0]);
            new RamDataSendTask().execute(pointsTmp);
            cachePoints.clear();
        }
    }

    public static String getDiskCacheDir() {
        return dcFileDir;
    }

    public static DCListener getDcListener() {
        return dcListener;
    }

    public static void setDcListener(DCListener dcListener) {
        DataCollect.dcListener = dcListener;
    }

    /**
     * Does nothing until init has set a directory, or when the directory is missing or has no
     * files.
     */
    public static void uploadDiskDps() {
        if (dcFileDir != null) {
            File dir = new File(dcFileDir);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    new DiskDataSendTask().execute(files);
                }
            }
        }
    }
    /**
     * @param pathFromFilesDir 存放数据的文件夹，epaysdkdc_
     * @param direct           为false时在路径末尾追加分隔符
     */
    private static String getExternalFilePath(Context context, String pathFromFilesDir, boolean direct) {

        String path = null;

        File externalFile = context.getApplicationContext().getExternalFilesDir(null);

        // if null, fall back to internal files dir
        if (externalFile == null) {
            externalFile = context.getApplicationContext().getFilesDir();
        }

        if (externalFile != null) {
            path = externalFile.getAbsolutePath() + File.separator + pathFromFilesDir;
            if (!direct) {
                path = path + File.separator;
            }
        }
        return path;
    }
}
