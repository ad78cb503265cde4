/*
 * Callback that receives bytes read so far, total length and whether reading finished.
 */
package com.qualaro.ivy.utils.download.breakpoint;

public interface DownloadProgressListener {


    public void progress(long read, long count, boolean done);
}
