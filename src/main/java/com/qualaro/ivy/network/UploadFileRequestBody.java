/*
 * A request body that streams a file from disk and reports progress after each chunk it writes.
 * The content type comes from the file name and the length from the file size, and writeTo calls
 * the listener with the total, the bytes remaining and whether the write is done.
 */
package com.qualaro.ivy.network;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体，写出时把进度报给 ProgressListener。
 */

public class UploadFileRequestBody extends RequestBody {

    /**
     * Each read moves at most 8 KiB, which sets how often progress is reported.
     */
    private static final long SEGMENT = 8 * 1024;

    private final File mFile;
    private final ProgressListener mListener;

    public UploadFileRequestBody(File file, ProgressListener listener) {
        this.mFile = file;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        String type = URLConnection.getFileNameMap().getContentTypeFor(mFile.getName());
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        Source source = Okio.source(mFile);
        try {
            long read;
            // Each chunk goes straight into the sink's buffer and is flushed before progress is
            // reported. For example, a 20480-byte file gives reads of 8192, 8192 and 4096,
            // reporting 12288, 4096 and 0 remaining, with done true only on the last.
            while ((read = source.read(sink.buffer(), SEGMENT)) != -1) {
                written += read;
                sink.flush();
                if (mListener != null) {
                    mListener.onProgress(total, total - written, written >= total);
                }
            }
            // An empty file produces no reads, so a single done report is sent here.
            if (written == 0 && mListener != null) {
                mListener.onProgress(total, 0, true);
            }
        } finally {
            source.close();
        }
    }
}
