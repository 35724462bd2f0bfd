/*
 * Uploads data points that an earlier failed send left on disk as serialized files. When there are
 * more than 500 files, it sorts them with FileComparator and deletes the ones sorted first until
 * 500 remain. It then waits until about three seconds have passed since it started. Next it reads
 * each remaining file back into a DataPoint array, posts it through postPayload and deletes the
 * file once the post succeeds. A static running flag is set in onPreExecute and cleared in
 * onPostExecute, so a task started while another is running cancels itself.
 */
package com.netease.epay.sdk.base.datacoll;

import android.text.TextUtils;

import com.netease.epay.brick.guard.LogUtil;
import com.netease.epay.sdk.base.util.FileComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;

public final class DiskDataSendTask extends BaseDataSendTask<File> {

    private static boolean running = false;

    public DiskDataSendTask(){
        super();
    }

    //最多保留500个文件，超出时删除排在前面的文件
    private String uploadFiles(File... files) {
        if (isCancelled()) {
            return "canceled";
        }
        // A null array counts as zero files, so the task returns null at once.
        int length = files != null ? files.length : 0;
        if (length != 0) {
            int i = 0;
            long startTime = System.currentTimeMillis();// 记录文件操作的开始时间
            // Example: with 520 files, indexes 0 to 19 are deleted after sorting and i ends at 20,
            // so the send loop below starts with the 21st file.
            if (length > 500) {
                Arrays.sort(files, new FileComparator());
                for (; i < length - 500; i++) {
                    files[i].delete();
                    LogUtil.d("delete Expired data points file !");
                }
            }
            long spentTime = System.currentTimeMillis() - startTime;// 花费了多少毫秒
            // Pads the work done so far to about 3000 ms; if trimming took 1200 ms, the sleep
            // lasts 1800 ms. An interrupt only ends the sleep early, and sending continues.
            if (spentTime < 3000L) {
                try {
                    Thread.sleep(3000L - (spentTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 从未被删除的第一个文件开始发送
            for (; i < length ; i++) {
                try {
                    //反序列化
                    DataPoint[] points = readPoints(files[i]);
                    // A file that cannot be read stays on disk and is tried again on the next
                    // upload.
                    if(points == null){
                        LogUtil.e("DiskDataSendTask:DataPoints Deserialization failed!!!");
                    }else{
                        LogUtil.d("DiskDataSendTask:DataPoints Deserialization success");
                        String payload = encodePoints(points);
                        if(!TextUtils.isEmpty(payload)){
                            boolean success = postPayload(payload);
                            // A failed post keeps the file for a later run. Because retryCount
                            // accumulates within this task, once two attempts in this run have
                            // failed, postPayload returns false for every later file without
                            // sending it.
                            if(success){
                                files[i].delete();
                                LogUtil.d("DiskDataSendTask:data points files delete success");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the file is null or missing, or when reading or casting fails. Closing the
     * object stream also closes the file stream beneath it, so only one of the two is closed.
     */
    private static DataPoint[] readPoints(File file) {
        if (file != null) {
            if(file.exists()) {
                FileInputStream fileInputStream = null;
                ObjectInputStream objectInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    objectInputStream = new ObjectInputStream(fileInputStream);
                    return (DataPoint[]) objectInputStream.readObject();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (objectInputStream != null) {
                        try {
                            objectInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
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
    protected final String doInBackground(final File... files) {
        return uploadFiles(files);
    }

    @Override
    protected final void onPostExecute(final String result) {
        super.onPostExecute(result);
        // The flag is cleared only for a run that did not return "canceled", so a cancelled second
        // task does not release the lock held by the first.
        if (!"canceled".equals(result)) {
            //unlock it
            running = false;
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Runs before doInBackground. A task started while another is running is cancelled here,
        // and uploadFiles then returns "canceled" without touching any file.
        if (running) {
            cancel(true); //interrupt
        }
        // lock it
        running = true;
    }
}
