package com.baidu.simeji.common.statistic;

/**
 * Action reports are sent in batches at this interval.
 */
public class ActionStatistic {

    /**
     * Milliseconds between two uploads; the server may change it.
     */
    public static long ACTION_STATISTIC_UPLOAD_FREQUENCY = 30 * 60 * 1000L;
}
