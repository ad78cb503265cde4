package com.qualaro.ivy.utils.download;

/**
 * EventBus event with the progress of a running download; done is true once the body is read to
 * its end.
 */
public class DownloadProgressEvent {

    private final long bytesRead;
    private final long contentLength;
    private final boolean done;

    public DownloadProgressEvent(long bytesRead, long contentLength, boolean done) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
