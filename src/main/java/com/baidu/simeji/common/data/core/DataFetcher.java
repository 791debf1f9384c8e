package com.baidu.simeji.common.data.core;

/**
 * Loads one piece of data, blocking; null when it cannot be had.
 */
public interface DataFetcher<T> {
    T fetch();
}
