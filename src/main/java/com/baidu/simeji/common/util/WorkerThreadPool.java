package com.baidu.simeji.common.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the app: THREAD_NUM workers for ordinary tasks, and separate threads for
 * tasks that block on I/O (network, downloads) so those cannot hold up the others.
 */
public class WorkerThreadPool implements Executor {

    public static final int THREAD_NUM = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static WorkerThreadPool sInstance;

    private final ExecutorService mWorkers = Executors.newFixedThreadPool(THREAD_NUM);
    private final ExecutorService mIoWorkers = Executors.newCachedThreadPool();

    private WorkerThreadPool() {
    }

    public static synchronized WorkerThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new WorkerThreadPool();
        }
        return sInstance;
    }

    @Override
    public void execute(Runnable runnable) {
        execute(runnable, false);
    }

    public void execute(Runnable runnable, boolean io) {
        if (io) {
            mIoWorkers.execute(runnable);
        } else {
            mWorkers.execute(runnable);
        }
    }
}
