/*
 * Finds the current process's name once, by matching its pid among the running app processes, and
 * caches it in a static field. It then compares that name with the package name plus an optional
 * ":suffix".
 */
package com.baidu.simeji.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Tells which of the app's processes (main, ":push", ":skin") the code runs in.
 */
public class ProcessUtils {

    /**
     * Stays null while no running process matched, so the next call scans again.
     */
    private static String sProcessName;

    /**
     * suffix null asks for the main process, otherwise for the process "<package>:<suffix>".
     */
    public static boolean isProcess(Context context, String suffix) {
        String name = context.getPackageName();
        if (suffix != null) {
            name = name + ":" + suffix;
        }
        // If no name was found, getProcessName returns null and this returns false for every
        // suffix.
        return name.equals(getProcessName(context));
    }

    /**
     * Synchronized so concurrent first calls fill the cache one at a time.
     */
    private static synchronized String getProcessName(Context context) {
        if (sProcessName == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        break;
                    }
                }
            }
        }
        return sProcessName;
    }
}
