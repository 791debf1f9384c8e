package com.baidu.simeji.common.data.core;

/**
 * Receives a provider's data on the main thread each time it is loaded.
 */
public interface DataObserver<T> {
    void onDataChanged(T data);
}
