package com.baidu.simeji.common.data.impl;

import android.os.Handler;
import android.os.Looper;

import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.util.WorkerThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads data in the background (fetchData) and hands it to the registered observers on the main
 * thread. Only the result of the latest refresh is delivered.
 */
public abstract class AbstractDataProvider<T> {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final List<DataObserver<T>> mObservers = new ArrayList<>();
    private T mData;
    private int mGeneration;

    /**
     * Called on a worker thread; null when the data cannot be had.
     */
    protected abstract T fetchData();

    public boolean isDataNeedUpdate() {
        return mData == null;
    }

    public void refresh() {
        final int generation;
        synchronized (this) {
            generation = ++mGeneration;
        }
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final T data = fetchData();
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AbstractDataProvider.this) {
                            if (generation != mGeneration) {
                                return;
                            }
                            mData = data;
                        }
                        for (DataObserver<T> observer : new ArrayList<>(mObservers)) {
                            observer.onDataChanged(data);
                        }
                    }
                });
            }
        }, true);
    }

    /**
     * Drops the data; a load under way is not delivered.
     */
    public void recycle() {
        synchronized (this) {
            mGeneration++;
            mData = null;
        }
    }

    /**
     * Adds the observer and loads the data when it needs an update.
     */
    public void registerDataObserver(DataObserver<T> observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
        if (isDataNeedUpdate()) {
            refresh();
        }
    }

    public void unregisterDataObserver(DataObserver<T> observer) {
        mObservers.remove(observer);
    }
}
