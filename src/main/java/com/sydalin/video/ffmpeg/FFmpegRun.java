/*
 * Runs FFmpeg on Android in two ways: through a native run call on a string array, or by starting
 * an ffmpeg binary in the app's data directory as a separate process. Both use an AsyncTask, so
 * the work runs on a background thread and the listeners are called on the main thread. execute
 * reports start and the native exit code through FFmpegRunListener. cropVideo builds a crop
 * command, turns lines of ffmpeg's stderr output into a rough percentage, and reports progress,
 * success or failure through FFListener.
 */
package com.sydalin.video.ffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import com.qualaro.ivy.utils.KLog;

import java.io.InputStream;
import java.util.Scanner;

public class FFmpegRun {
    static {
        // Both libraries load once, when the class is first used, before any native run call can
        // happen.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeginvoke");
    }

    public static void execute(String[] command, final FFmpegRunListener ffmpegRunListener) {
        new AsyncTask<String[], Integer, Integer>() {
            @Override
            protected void onPreExecute() {
                if (null != ffmpegRunListener) {
                    ffmpegRunListener.onStart();
                }
            }

            @Override
            protected Integer doInBackground(String[]... params) {
                // params[0] is the whole command array, because execute wraps it in a one-element
                // outer array.
                return run(params[0]);
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (null != ffmpegRunListener) {
                    ffmpegRunListener.onEnd(result);
                }
            }
        }.execute(new String[][]{command});
    }

    public interface FFmpegRunListener {
        public void onStart();

        public void onEnd(int result);
    }

    /**
     * Blocks until the native FFmpeg call returns, so it is only called from doInBackground; its
     * result goes unchanged to onEnd.
     */
    public static native int run(String[] command);

    /**
     * 视频裁剪
     * @param srcVideoPath 原视频绝对路径
     * @param destVideoName 产出视频名字
     * @param startProcess 截取开始的位置
     * @param duration 持续时长
     * @param outVideoWidth 视频宽
     * @param outVideoHeight 视频高
     * @param videoX 裁剪区域 x
     * @param videoY 裁剪区域 y
     */
    public static void cropVideo(Context context, String srcVideoPath, String destVideoName, int startProcess, int duration, int outVideoWidth, int outVideoHeight, int videoX, int videoY, final FFListener listener) {
        AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {

            @Override
            protected Integer doInBackground(String... commands) {
                String command = commands[0];
                KLog.e("doInBackground", "running command " + command);
                try {
                    // Runtime.exec(String) splits the command on whitespace, so no path or value
                    // in it may contain a space.
                    Process process = Runtime.getRuntime().exec(command);
                    InputStream err = process.getErrorStream();
                    Scanner scanner = new Scanner(err);
                    int lineCount = 0;
                    // Only stderr is read, until the process closes it, and each line counts as
                    // one unit of progress.
                    while (scanner.hasNextLine()) {
                        KLog.e("doInBackground", "ffmpeg: " + scanner.nextLine());
                        lineCount++;
                        publishProgress(lineCount);
                    }
                    return process.waitFor();
                } catch (Exception e) {
                    KLog.e("doInBackground", "exception " + e.getClass().getName() + ": " + e.getMessage());
                    // Any nonzero value, including this one, makes onPostExecute report failure.
                    return 200;
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // This estimates about one stderr line per 10 ms of clip. With duration 10 the
                // divisor is 10000 / 100 = 100, so 50 lines give 5000 / 100 = 50 percent.
                int progress = values[0] * 100 / ((duration * 1000) / 100);
                // Progress stops at 99 so that only a zero exit code reports 100.
                if (progress > 99) progress = 99;
                if (null != listener) {
                    listener.onProgress(progress);
                }
            }

            @Override
            protected void onPostExecute(Integer code) {
                KLog.e("doInBackground", "ffmpeg is finished with code " + code);
                if (code == 0) {
                    if (null != listener) {
                        listener.onProgress(100);
                        listener.onFinish(destVideoName);
                    }
                } else {
                    if (null != listener) {
                        listener.onFail("crop doInBackground exception");
                    }
                }
            }

            @Override
            protected void onCancelled() {
                if (null != listener) {
                    listener.onFail("crop canceled");
                }
            }
        };

        // Expects the ffmpeg binary to already be at this path inside the app's private directory.
        String ffmpegPath = "/data/data/" + context.getPackageName() + "/ffmpeg";
        String command = ffmpegPath + " -y -i " + srcVideoPath
                + " -ss " + startProcess + " -t "
                + duration + " -strict -2 -vf crop="
                + outVideoWidth + ":" + outVideoHeight + ":"
                + videoX + ":" + videoY + " -preset fast "
                + destVideoName;

        // Logs one argument per line.
        KLog.e(command.replace(" ", "\n"));
        task.execute(command);
    }

    public interface FFListener {
        public void onProgress(Integer progress);
        public void onFinish(String path);
        public void onFail(String msg);
    }

}
