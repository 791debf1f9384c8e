/*
 * Fetches text with a blocking GET through the client shared in NetworkUtils. Before
 * NetworkUtils.init that client is null, and the resulting exception is caught so the fetch
 * returns null.
 */
package com.baidu.simeji.common.data.impl.fetchers;

import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.network.NetworkUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The body of a GET request through the app's client, or null on any failure.
 */
public class HttpFetcher implements DataFetcher<String> {
    private final String mUrl;

    public HttpFetcher(String url) {
        mUrl = url;
    }

    @Override
    public String fetch() {
        Response response = null;
        try {
            response = NetworkUtils.getOkHttpClient().newCall(new Request.Builder().url(mUrl).build()).execute();
            // A non-2xx status yields null rather than the error body.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the connection on success, failure and exceptions alike.
            if (response != null) {
                response.close();
            }
        }
    }
}
