/*
 * Wrapper for OkHttp request bodies that reports upload progress. Type and length come from the
 * wrapped body. writeTo streams the wrapped body through a forwarding sink that counts bytes and
 * calls the listener after each chunk.
 */
package com.alratia.converter_base.network.entity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports the bytes written so far after each write.
 */
public class CountingRequestBody extends RequestBody {

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; a delegate length of -1 means unknown and is passed to the
        // listener unchanged.
        long contentLength = contentLength();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            // A new counter is made on each writeTo call, so a repeated write counts from zero
            // again.
            private long bytesWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counted after the write returns, so the reported bytes have already reached the
                // real sink; for a 20000-byte body this might report 8192, then 16384, then 20000.
                bytesWritten += byteCount;
                listener.onRequestProgress(bytesWritten, contentLength);
            }
        });
        delegate.writeTo(countingSink);
        // Without this flush, the last buffered bytes would reach neither the sink nor the
        // listener.
        countingSink.flush();
    }
}
