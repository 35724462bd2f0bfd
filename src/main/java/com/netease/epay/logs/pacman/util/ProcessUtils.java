/*
 * Decides whether the calling process is the app's main one by finding its own pid among the
 * running app processes that ActivityManager reports.
 */
package com.netease.epay.logs.pacman.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {
    /**
     * True when this process is the app's main one, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager or no process list, the search is skipped and the answer is
        // false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    // The process is main only when its name equals the package name; a process
                    // named with a suffix after the package, as android:process gives, yields
                    // false.
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }
}
