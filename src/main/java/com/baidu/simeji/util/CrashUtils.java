/*
 * Installs a process-wide uncaught exception handler that writes the thread name and stack trace
 * to a file under the app's crash directory, named by the current time in milliseconds. It then
 * passes the exception on to the handler that was installed before.
 */
package com.baidu.simeji.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Keeps a report of each crash in files/crash/<time>.txt, then lets the crash go on as before.
 */
public class CrashUtils {

    public static void initCrash(Context context) {
        final File dir = new File(context.getFilesDir(), "crash");
        // The earlier handler is captured here so that it still runs after the report is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The directory is made at crash time. If making it fails, opening the file throws
                // an IOException, which is only printed, and the earlier handler still runs.
                dir.mkdirs();
                try {
                    PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")));
                    writer.println("thread " + thread.getName());
                    throwable.printStackTrace(writer);
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
