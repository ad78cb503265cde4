/*
 * Makes and reads media by running the ffmpeg and ffprobe command-line tools as child processes,
 * and fetches http(s) sources into a temp-file cache. writeClip, probe, frame and local report a
 * failed tool run or an I/O error as false or null instead of throwing, so callers must check what
 * they get back. Stopwatch reports the larger of wall time and Robolectric's SystemClock, less any
 * paused spans.
 */
package ivydevice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Device stand-in helpers for the test host: what camera, microphone and decoder would deliver is
 * made or read with Debian's ffmpeg/ffprobe. Used by the Ivy* shadows of this package; the host
 * installs them with robolectric.properties: shadows=ivydevice.IvyShadowMediaRecorder,
 * ivydevice.IvyShadowMediaPlayer,ivydevice.IvyShadowMediaMetadataRetriever,ivydevice.IvyShadowVideoView
 */
public final class IvyDevice {

    /** What ffprobe reports about a media file. */
    public static final class Info {
        public long durationMs;
        public int width;
        public int height;
        public boolean hasVideo;
        public boolean hasAudio;
    }

    private IvyDevice() {
    }

    /** Runs ffmpeg with the given arguments (after "ffmpeg -y -nostdin -loglevel error"); true on exit 0. */
    public static boolean ffmpeg(String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            p.getOutputStream().close();
            return p.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** A test-pattern clip (with a tone when audio is set) of the given length, written to path. */
    public static boolean writeClip(String path, long durationMs, int width, int height, boolean video, boolean audio) {
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        String seconds = String.format(Locale.US, "%.3f", Math.max(100, durationMs) / 1000.0);
        List<String> args = new ArrayList<>();
        if (video) {
            int w = Math.max(2, width / 2 * 2);
            int h = Math.max(2, height / 2 * 2);
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "testsrc2=size=" + w + "x" + h + ":rate=25:duration=" + seconds));
        }
        if (audio || !video) {
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds));
        }
        if (video) {
            args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"));
        }
        if (audio || !video) {
            args.addAll(Arrays.asList("-c:a", "aac"));
        }
        args.add(path);
        return ffmpeg(args.toArray(new String[0]));
    }

    /** ffprobe of a local file; null when it is missing or not media. */
    public static Info probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=codec_type,width,height", "-of", "default=noprint_wrappers=1", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            p.getOutputStream().close();
            Info info = new Info();
            boolean any = false;
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    int eq = line.indexOf('=');
                    if (eq < 0) {
                        continue;
                    }
                    String k = line.substring(0, eq);
                    String v = line.substring(eq + 1).trim();
                    if (k.equals("codec_type")) {
                        any = true;
                        info.hasVideo |= v.equals("video");
                        info.hasAudio |= v.equals("audio");
                    } else if (k.equals("width") && info.width == 0 && v.matches("\\d+")) {
                        info.width = Integer.parseInt(v);
                    } else if (k.equals("height") && info.height == 0 && v.matches("\\d+")) {
                        info.height = Integer.parseInt(v);
                    } else if (k.equals("duration") && v.matches("[0-9.]+")) {
                        info.durationMs = Math.round(Double.parseDouble(v) * 1000);
                    }
                }
            }
            return p.waitFor() == 0 && any ? info : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** One video frame at timeUs (clamped to the clip) as a Bitmap; null when there is none. */
    public static Bitmap frame(String path, long timeUs) {
        Info info = probe(path);
        if (info == null || !info.hasVideo) {
            return null;
        }
        long ms = Math.max(0, Math.min(timeUs / 1000, info.durationMs - 100));
        try {
            File png = File.createTempFile("ivyframe", ".png");
            try {
                String t = String.format(Locale.US, "%.3f", ms / 1000.0);
                if (!ffmpeg("-ss", t, "-i", path, "-frames:v", "1", png.getPath()) || png.length() == 0) {
                    return null;
                }
                return BitmapFactory.decodeFile(png.getPath());
            } finally {
                png.delete();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** A local copy of an http(s) source (the JVM's resolver, so the test hosts file applies); else the path itself. */
    public static String local(String source) {
        if (source == null || !(source.startsWith("http://") || source.startsWith("https://"))) {
            return source;
        }
        try {
            File f = new File(System.getProperty("java.io.tmpdir"), "ivydevice-" + Integer.toHexString(source.hashCode()));
            if (!f.isFile()) {
                HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                try (InputStream in = c.getInputStream()) {
                    Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } finally {
                    c.disconnect();
                }
            }
            return f.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Elapsed-time clock of the stand-ins: the larger of wall time and the (test-driven) SystemClock. */
    public static final class Stopwatch {
        private long startNanos;
        private long startClock;
        private long pausedNanos;
        private long pausedClock;
        private long pauseAtNanos = -1;
        private long pauseAtClock;

        public void start() {
            startNanos = System.nanoTime();
            startClock = SystemClock.uptimeMillis();
            pausedNanos = 0;
            pausedClock = 0;
            pauseAtNanos = -1;
        }

        public void pause() {
            if (pauseAtNanos < 0) {
                pauseAtNanos = System.nanoTime();
                pauseAtClock = SystemClock.uptimeMillis();
            }
        }

        public void resume() {
            if (pauseAtNanos >= 0) {
                pausedNanos += System.nanoTime() - pauseAtNanos;
                pausedClock += SystemClock.uptimeMillis() - pauseAtClock;
                pauseAtNanos = -1;
            }
        }

        public long elapsedMs() {
            resume();
            long wall = (System.nanoTime() - startNanos - pausedNanos) / 1000000L;
            long clock = SystemClock.uptimeMillis() - startClock - pausedClock;
            return Math.max(wall, clock);
        }
    }
}
