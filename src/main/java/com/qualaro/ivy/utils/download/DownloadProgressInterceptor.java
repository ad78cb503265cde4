/*
 * Passes each request down the chain, then swaps the body of a successful response for a wrapper
 * whose source counts bytes as the caller reads them. Each read posts a DownloadProgressEvent on
 * the default EventBus with the running total and the body's declared length. The first read that
 * returns -1 posts one last event with done set to true, and later reads post nothing. Events are
 * posted on whichever thread reads the body.
 */
package com.qualaro.ivy.utils.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps each successful response body so that reading it posts DownloadProgressEvent(read,
 * length, done) on EventBus; the last event, at the end of the body, has done = true.
 */
public class DownloadProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Failed responses and responses without a body are returned untouched, so no progress
        // events are posted for them.
        if (response.body() == null || !response.isSuccessful()) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body()))
                .build();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody) {
            this.responseBody = responseBody;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The counting source is built once and cached, so repeated source() calls share one
            // running total instead of each starting again at zero.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;
                boolean finished;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // Once end of stream has been seen, reads pass through silently, so the done
                    // event is posted at most once.
                    if (finished) {
                        return bytesRead;
                    }
                    if (bytesRead == -1) {
                        finished = true;
                    } else {
                        totalBytesRead += bytesRead;
                    }
                    // contentLength() is the wrapped body's value and is -1 when the length is
                    // unknown. For example, a 1000-byte body read in chunks of 600 and 400 posts
                    // (600, 1000, false), (1000, 1000, false), then (1000, 1000, true).
                    EventBus.getDefault().post(new DownloadProgressEvent(totalBytesRead, contentLength(), finished));
                    return bytesRead;
                }
            };
        }
    }
}
