/*
 * Groups child providers by string key and acts on them as one. An observer goes straight to the
 * child under its key, so it receives only that child's data. The combined object's own data and
 * observers are never filled, because fetchData returns null and refresh is overridden. Update
 * checks, refresh and recycle fan out to every child in insertion order.
 */
package com.baidu.simeji.common.data.impl;

import com.baidu.simeji.common.data.core.DataObserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Several providers under one key each; observers register with the key of the data they want.
 */
public class CombinedDataProvider extends AbstractDataProvider<Object> {
    /**
     * Keeps the order in which keys were first put; putting a key again replaces the child but
     * keeps its place.
     */
    private final Map<String, AbstractDataProvider> mProviders = new LinkedHashMap<>();

    public void put(String key, AbstractDataProvider provider) {
        mProviders.put(key, provider);
    }

    public AbstractDataProvider getProvider(String key) {
        return mProviders.get(key);
    }

    @SuppressWarnings("unchecked")
    public void registerDataObserver(String key, DataObserver observer) {
        AbstractDataProvider provider = mProviders.get(key);
        // An unknown key is ignored and the observer is not registered anywhere.
        if (provider != null) {
            provider.registerDataObserver(observer);
        }
    }

    @SuppressWarnings("unchecked")
    public void unregisterDataObserver(String key, DataObserver observer) {
        AbstractDataProvider provider = mProviders.get(key);
        if (provider != null) {
            provider.unregisterDataObserver(observer);
        }
    }

    @Override
    protected Object fetchData() {
        return null;
    }

    @Override
    public boolean isDataNeedUpdate() {
        for (AbstractDataProvider provider : mProviders.values()) {
            if (provider.isDataNeedUpdate()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refresh() {
        for (AbstractDataProvider provider : mProviders.values()) {
            provider.refresh();
        }
    }

    @Override
    public void recycle() {
        for (AbstractDataProvider provider : mProviders.values()) {
            provider.recycle();
        }
    }
}
