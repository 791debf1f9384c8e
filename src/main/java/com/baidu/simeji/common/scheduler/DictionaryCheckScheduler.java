package com.baidu.simeji.common.scheduler;

import android.app.AlarmManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.simeji.dictionary.manager.DictionaryUtils;

/**
 * Checks the dictionary list again and downloads what changed every 12 hours while the process
 * lives; the check at start-up is made by DictionaryUtils.asyncCopyDataDictAndUpdate.
 */
public class DictionaryCheckScheduler {
    private static final long CHECK_INTERVAL = AlarmManager.INTERVAL_HALF_DAY;
    private static Handler sHandler;

    private static final Runnable sCheck = new Runnable() {
        @Override
        public void run() {
            DictionaryUtils.asyncRequestDataAndDownloadDictionary();
            sHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    /**
     * Starts the checks once per process; later calls change nothing.
     */
    public static synchronized void checkAndDownload() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
            sHandler.postDelayed(sCheck, CHECK_INTERVAL);
        }
    }
}
