/*
 * Plain mutable holder for one resumable download: the target file path, the URL, the total
 * length, the bytes read so far and the DownLoadService used to fetch it. Nothing is validated or
 * synchronized, so callers fill in the fields and keep them up to date.
 */
package com.qualaro.ivy.utils.download.breakpoint;

/**
 * State of one resumable download: where it goes, what it fetches and how far it has come.
 */
public class DownloadInfo {

    private String savePath;
    private String url;
    private long contentLength;
    private long readLength;
    private DownLoadService service;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public DownLoadService getService() {
        return service;
    }

    public void setService(DownLoadService service) {
        this.service = service;
    }

    @Override
    public String toString() {
        // The service is left out, so only the path, the URL and the two lengths are printed.
        return "DownloadInfo{savePath='" + savePath + "', url='" + url + "', contentLength=" + contentLength
                + ", readLength=" + readLength + "}";
    }
}
