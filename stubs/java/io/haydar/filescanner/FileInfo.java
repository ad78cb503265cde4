// Stand-in for FileScanner's FileInfo: one file found by the scan (path, size in bytes, last modified time).
package io.haydar.filescanner;

public class FileInfo {

    private final String filePath;
    private final long fileSize;
    private final long modifiedTime;

    public FileInfo(String filePath, long fileSize, long modifiedTime) {
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.modifiedTime = modifiedTime;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return "FileInfo{filePath='" + filePath + "', fileSize=" + fileSize + ", modifiedTime=" + modifiedTime + "}";
    }
}
