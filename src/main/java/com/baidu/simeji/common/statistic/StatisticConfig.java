/*
 * Immutable set of statistics settings, built by chaining Builder setters and then calling
 * build(). The private constructor copies every builder field once, so changing the builder
 * afterwards leaves a built config as it was. build() checks nothing: unset strings and the
 * executor stay null, and debug stays false. StatisticManager.init stores one config and logs its
 * product, channel and version; urgentUu adds uuUrl to its log line when a config has been stored.
 */
package com.baidu.simeji.common.statistic;

import java.util.concurrent.Executor;

/**
 * What the statistics report: who, which build, where to.
 */
public class StatisticConfig {

    public final String uuid;
    public final String product;
    public final String channel;
    public final String version;
    public final String packageName;
    public final Executor executor;
    public final boolean debug;
    public final String uuUrl;
    public final String actionUrl;

    /**
     * Private, so a config can only be made through Builder.build.
     */
    private StatisticConfig(Builder builder) {
        uuid = builder.mUuid;
        product = builder.mProduct;
        channel = builder.mChannel;
        version = builder.mVersion;
        packageName = builder.mPackageName;
        executor = builder.mExecutor;
        debug = builder.mDebug;
        uuUrl = builder.mUuUrl;
        actionUrl = builder.mActionUrl;
    }

    /**
     * Calling a setter twice keeps the last value.
     */
    public static class Builder {
        private String mUuid;
        private String mProduct;
        private String mChannel;
        private String mVersion;
        private String mPackageName;
        private Executor mExecutor;
        private boolean mDebug;
        private String mUuUrl;
        private String mActionUrl;

        public Builder setUuid(String uuid) {
            mUuid = uuid;
            return this;
        }

        public Builder setProduct(String product) {
            mProduct = product;
            return this;
        }

        public Builder setChannel(String channel) {
            mChannel = channel;
            return this;
        }

        public Builder setVersion(String version) {
            mVersion = version;
            return this;
        }

        public Builder setPackageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            mExecutor = executor;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setUuUrl(String uuUrl) {
            mUuUrl = uuUrl;
            return this;
        }

        public Builder setActionUrl(String actionUrl) {
            mActionUrl = actionUrl;
            return this;
        }

        /**
         * One builder can build several configs, and each one takes the builder's values as they
         * are at the moment of the call.
         */
        public StatisticConfig build() {
            return new StatisticConfig(this);
        }
    }
}
