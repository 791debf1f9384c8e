package com.baidu.simeji.common.statistic;

import android.util.Log;

/**
 * Keeps the statistics configuration; reports are written to the log.
 */
public class StatisticManager {

    private static final String TAG = "StatisticManager";

    private static StatisticConfig sConfig;

    public static void init(StatisticConfig config) {
        sConfig = config;
        Log.d(TAG, "init " + config.product + "/" + config.channel + " " + config.version);
    }

    /**
     * An urgent UU report carrying data (such as the installed input methods) for a user.
     */
    public static void urgentUu(String data, String uuid) {
        Log.d(TAG, "urgent uu " + uuid + " " + data + (sConfig != null ? " -> " + sConfig.uuUrl : ""));
    }
}
