/*
 * An OkHttp interceptor that adds the request body length to a sent-bytes total before the call
 * proceeds. It wraps the response body so that bytes are counted as the caller reads them.
 * Received bytes are added to the stored total in batches: when the source reports end of stream
 * and when it is closed. Bytes the caller never reads are not counted.
 */
package com.baidu.simeji.util;

import android.content.Context;

import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Counts the app's network traffic: bytes sent in request bodies and bytes read from response
 * bodies add up in the multi-process settings under key_traffic_send and key_traffic_receive.
 */
public class NetworkStatisticInterceptor implements Interceptor {

    private static final String KEY_TRAFFIC_SEND = "key_traffic_send";
    private static final String KEY_TRAFFIC_RECEIVE = "key_traffic_receive";

    private final Context mContext;

    public NetworkStatisticInterceptor(Context context) {
        // Storing the application context, when there is one, keeps the interceptor from holding a
        // shorter-lived context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Bodies of unknown length (-1) or zero length add nothing.
        if (request.body() != null && request.body().contentLength() > 0) {
            addTraffic(KEY_TRAFFIC_SEND, request.body().contentLength());
        }
        Response response = chain.proceed(request);
        final ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        ForwardingSource counting = new ForwardingSource(body.source()) {
            private long mCount;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // read returns -1 at end of stream, which triggers the flush of the bytes counted
                // so far.
                long read = super.read(sink, byteCount);
                if (read > 0) {
                    mCount += read;
                } else {
                    flush();
                }
                return read;
            }

            @Override
            public void close() throws IOException {
                flush();
                super.close();
            }

            // mCount is reset after each flush, so a close after end of stream does not add the
            // same bytes again. Example: reads of 8192 and then 1000 bytes, followed by -1, add
            // 9192 once, and the close that follows adds nothing.
            private void flush() {
                if (mCount > 0) {
                    addTraffic(KEY_TRAFFIC_RECEIVE, mCount);
                    mCount = 0;
                }
            }
        };
        return response.newBuilder()
                .body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(counting)))
                .build();
    }

    /**
     * The read and write of the stored total happen under this instance's lock, so concurrent
     * calls through one interceptor do not lose each other's bytes.
     */
    private synchronized void addTraffic(String key, long bytes) {
        long total = SimejiMultiProcessPreference.getLongPreference(mContext, key, 0);
        SimejiMultiProcessPreference.saveLongPreference(mContext, key, total + bytes);
    }
}
