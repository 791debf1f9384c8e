package com.baidu.simeji.dictionary;

import com.baidu.simeji.common.data.core.DataFetcher;

/**
 * The whole JSON answer of the dictionary server, errno included; null when there is none.
 */
public class DataConverter implements DataFetcher<String> {
    private final DataFetcher<String> mFetcher;

    public DataConverter(DataFetcher<String> fetcher) {
        mFetcher = fetcher;
    }

    @Override
    public String fetch() {
        return mFetcher.fetch();
    }
}
