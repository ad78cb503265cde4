// Stand-in for czt's MP3Recorder (com.czt.mp3recorder): there is no microphone here, so the take is
// a tone of the recorded length, written as a real MP3 by Debian's ffmpeg when stop() is called.
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MP3Recorder {
    private final File mRecFile;
    private boolean mIsRecording;
    private long mStartNanos;
    private long mStartClock;

    public MP3Recorder(File recFile) {
        mRecFile = recFile;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        File dir = mRecFile.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        mStartNanos = System.nanoTime();
        mStartClock = SystemClock.uptimeMillis();
        mIsRecording = true;
    }

    /** Ends the take and writes the file; a no-op when not recording. */
    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        long wall = (System.nanoTime() - mStartNanos) / 1000000L;
        long clock = SystemClock.uptimeMillis() - mStartClock;
        String seconds = String.format(Locale.US, "%.3f", Math.max(100, Math.max(wall, clock)) / 1000.0);
        try {
            Process p = new ProcessBuilder("ffmpeg", "-y", "-nostdin", "-loglevel", "error", "-f", "lavfi",
                    "-i", "sine=frequency=523:sample_rate=44100:duration=" + seconds,
                    "-c:a", "libmp3lame", "-b:a", "128k", mRecFile.getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            p.getOutputStream().close();
            p.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
