/*
 * Keeps one provider per key for the process. register records a class, and obtainProvider builds
 * it on the first request through its no-argument constructor, caches it and returns that same
 * instance afterwards. Both methods synchronize on the single instance.
 */
package com.baidu.simeji.common.data.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide providers by key: a registered class is made on its first use and kept.
 */
public class GlobalDataProviderManager {
    private static GlobalDataProviderManager sInstance;

    private final Map<String, Class<? extends AbstractDataProvider>> mClasses = new HashMap<>();
    private final Map<String, AbstractDataProvider> mProviders = new HashMap<>();

    public static synchronized GlobalDataProviderManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalDataProviderManager();
        }
        return sInstance;
    }

    public synchronized void register(String key, Class<? extends AbstractDataProvider> clazz) {
        mClasses.put(key, clazz);
    }

    public synchronized AbstractDataProvider obtainProvider(String key) {
        AbstractDataProvider provider = mProviders.get(key);
        // Returns null for a key that was never registered; once a provider is cached, registering
        // another class under the key has no effect.
        if (provider == null && mClasses.containsKey(key)) {
            try {
                // Needs an accessible no-argument constructor; a failure is rethrown unchecked.
                provider = mClasses.get(key).newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            mProviders.put(key, provider);
        }
        return provider;
    }
}
