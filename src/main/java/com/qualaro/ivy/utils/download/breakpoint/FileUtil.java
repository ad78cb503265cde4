/*
 * Writes a download body into a file at the offset already read, so a resumed download fills only
 * the remaining part, copying it in 4 KB chunks into a memory-mapped region.
 */
package com.qualaro.ivy.utils.download.breakpoint;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import okhttp3.ResponseBody;

public class FileUtil {

    public static void writeCache(ResponseBody responseBody, File file, DownloadInfo info) throws IOException {

        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        FileChannel channelOut = null;
        RandomAccessFile randomAccessFile = null;

        MappedByteBuffer mappedByteBuffer = null;
        // Total size comes from info, falling back to the body's own length while info has none.
        long allLength = info.getContentLength() == 0 ? responseBody.contentLength() :
                info.getContentLength();

        randomAccessFile = new RandomAccessFile(file, "rwd");
        channelOut = randomAccessFile.getChannel();
        // map only the part of the file that is still missing
        mappedByteBuffer = channelOut.map(FileChannel.MapMode.READ_WRITE,
                info.getReadLength(), allLength - info.getReadLength());

        byte[] buffer = new byte[1024 * 4];
        int len;
        while ((len = responseBody.byteStream().read(buffer)) != -1) {
            mappedByteBuffer.put(buffer, 0, len);
        }
        responseBody.byteStream().close();
        if (channelOut != null) {
            channelOut.close();
        }

        if (randomAccessFile != null) {
            randomAccessFile.close();
        }
    }
}
