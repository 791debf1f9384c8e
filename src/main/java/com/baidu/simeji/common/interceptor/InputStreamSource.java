/*
 * Adapts a plain InputStream to an Okio Source, so the stream of an asset or raw resource can
 * serve as a response body. Each read copies at most 8192 bytes through a fixed internal array
 * into the sink.
 */
package com.baidu.simeji.common.interceptor;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamSource implements Source {
    public static final int DEFAULT_BYTE_COUNT = 8192;
    private final InputStream mInputStream;
    /**
     * The scratch array is reused for every read, so a single instance must not be read from two
     * threads at once.
     */
    private final byte[] mBuffer = new byte[DEFAULT_BYTE_COUNT];

    public InputStreamSource(InputStream inputStream) {
        mInputStream = inputStream;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (sink == null) throw new IllegalArgumentException("sink == null");
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);

        // Read at most 8k bytes into the buffer.
        int n = mInputStream.read(mBuffer, 0, (int) Math.min(DEFAULT_BYTE_COUNT, byteCount));

        // -1 means the stream reaches the end.
        if (n != -1) {
            sink.write(mBuffer, 0, n);
        }

        // When the stream ends, -1 is passed through unchanged, which Okio also treats as end of
        // stream. A byteCount of 0 asks the stream for zero bytes.
        return n;
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() throws IOException {
        // Closing the source also closes the wrapped stream.
        if (mInputStream != null) {
            mInputStream.close();
        }
    }
}
