/*
 * Wraps an InputStream as an OkHttp response body that has no media type and an unknown length
 * (-1).
 */
package com.baidu.simeji.common.interceptor;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * A response body of unknown type and length that reads the given stream.
 */
public class InputStreamResponseBody extends ResponseBody {
    private final BufferedSource mSource;

    public InputStreamResponseBody(InputStream inputStream) {
        // The source is buffered once here, so every source() call returns the same reader and the
        // stream is read only once.
        mSource = Okio.buffer(new InputStreamSource(inputStream));
    }

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public long contentLength() {
        return -1;
    }

    @Override
    public BufferedSource source() {
        return mSource;
    }
}
