/*
 * Sends one batch of points handed over by DataCollect and keeps the batch on disk if the upload
 * fails. writeToDisk encodes the batch and posts it. On failure it serializes the array into a new
 * file in the cache directory, named by the current time in milliseconds plus the .epaydc suffix,
 * where DiskDataSendTask picks it up later. The task's result is always null.
 */
package com.netease.epay.sdk.base.datacoll;

import android.text.TextUtils;

import com.netease.epay.brick.guard.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public final class RamDataSendTask extends BaseDataSendTask<DataPoint> {

    public RamDataSendTask(){
        super();
    }

    private String writeToDisk(DataPoint[] points) {

        String payload = encodePoints(points);

        // 如果最终发送失败，写到磁盘上
        if (!TextUtils.isEmpty(payload) && !postPayload(payload)) {
            String path = DataCollect.getDiskCacheDir();
            // No directory is known before DataCollect.init has run, so in that case the failed
            // batch is dropped.
            if (path != null) {
                File cacheDir = new File(path);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                //序列化为数据对象
                path = path + System.currentTimeMillis() + DataCollect.DC_DISK_FILE_SUFFIX;

                ObjectOutputStream objectOutputStream = null;
                try {
                    objectOutputStream = new ObjectOutputStream(new FileOutputStream(path));
                    objectOutputStream.writeObject(points);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.e("RamDataSendTask:DataPoints writeData2Disk failed!!!");
                } finally {
                    if (objectOutputStream != null) {
                        try {
                            objectOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final String doInBackground(final DataPoint... points) {
        return writeToDisk(points);
    }

}
