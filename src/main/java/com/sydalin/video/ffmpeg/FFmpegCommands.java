/*
 * Builds ffmpeg argument arrays for editing steps. Each public method assembles one command
 * through cmd, which puts the shared prefix first, and join, which appends the shared x264 options
 * and the trailing arguments, with the output path always last. Times given in milliseconds are
 * turned into seconds by seconds. Nothing here runs a process or checks that the paths exist.
 */
package com.sydalin.video.ffmpeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * ffmpeg argument lists for the recording and editing steps. Each list starts with "ffmpeg" and is
 * run by FFmpegRun.execute; every step overwrites its output (-y) and never reads stdin.
 */
public class FFmpegCommands {

    /**
     * join places these after the input and filter arguments and before the audio option and
     * output, since ffmpeg applies an option to the next output named.
     */
    private static final String[] VIDEO_ENCODE = {"-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"};

    private static String[] cmd(String... args) {
        List<String> list = new ArrayList<>();
        list.add("ffmpeg");
        list.add("-y");
        list.add("-nostdin");
        list.add("-loglevel");
        list.add("error");
        list.addAll(Arrays.asList(args));
        return list.toArray(new String[0]);
    }

    private static String[] join(String[] a, String[] b, String... c) {
        List<String> list = new ArrayList<>(Arrays.asList(a));
        list.addAll(Arrays.asList(b));
        list.addAll(Arrays.asList(c));
        return list.toArray(new String[0]);
    }

    /**
     * 提取视频（去掉音轨）
     */
    public static String[] extractVideo(String videoUrl, String outUrl) {
        return cmd("-i", videoUrl, "-map", "0:v:0", "-an", "-c:v", "copy", outUrl);
    }

    /**
     * 提取音频
     */
    public static String[] extractAudio(String audioUrl, String outUrl) {
        return cmd("-i", audioUrl, "-vn", "-c:a", "aac", outUrl);
    }

    /**
     * 修改音频音量，vol 以 1000 为原音量（500 为一半）
     */
    public static String[] changeAudioOrMusicVol(String audioOrMusicUrl, int vol, String outUrl) {
        // Negative volumes become 0; vol 500 gives "volume=0.500" and 1000 leaves the level
        // unchanged, while Locale.US keeps the decimal point a dot.
        String volume = String.format(Locale.US, "volume=%.3f", Math.max(0, vol) / 1000f);
        return cmd("-i", audioOrMusicUrl, "-vn", "-af", volume, "-c:a", "aac", outUrl);
    }

    /**
     * 音频和视频合成，duration 为输出时长（毫秒，<=0 时取较短的一路）
     */
    public static String[] composeVideoAndMusic(String videoUrl, String musicUrl, String outUrl, long duration) {
        String[] head = cmd("-i", videoUrl, "-i", musicUrl, "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac");
        if (duration > 0) {
            // For example, duration 2500 becomes "-t 2.500"; the empty middle array means join
            // only appends the tail.
            return join(head, new String[0], "-t", seconds(duration), outUrl);
        }
        return join(head, new String[0], "-shortest", outUrl);
    }

    /**
     * 两路音频混成一个声轨
     */
    public static String[] composeAudio(String audio1, String audio2, String outputUrl) {
        return cmd("-i", audio1, "-i", audio2, "-filter_complex", "amix=inputs=2:duration=first", "-vn", "-c:a", "aac", outputUrl);
    }

    /**
     * 按顺时针角度旋转视频（0/90/180/270）
     */
    public static String[] videoRotationAngle(String videoUrl, int angle, String outUrl) {
        String filter;
        // The double modulo maps any angle into 0..359, so -90 becomes 270 and takes transpose=2;
        // angles that are not right angles fall through to a stream copy with no rotation.
        switch (((angle % 360) + 360) % 360) {
            case 90:
                filter = "transpose=1";
                break;
            case 180:
                filter = "hflip,vflip";
                break;
            case 270:
                filter = "transpose=2";
                break;
            default:
                return cmd("-i", videoUrl, "-c", "copy", outUrl);
        }
        return join(cmd("-i", videoUrl, "-vf", filter), VIDEO_ENCODE, "-c:a", "copy", outUrl);
    }

    /**
     * 截取视频的矩形区域（竖屏录制的 16:9 裁剪框），区域超出画面时收在画面内
     */
    public static String[] compressClipVideo(String videoUrl, int width, int height, int x, int y, String outUrl) {
        // Width and height are at least 2, clipped to the frame and rounded down to even, so 721
        // on a 1080-wide input becomes 720; x and y are clamped so the box stays inside the frame.
        String crop = String.format(Locale.US,
                "crop=w='trunc(min(iw,%d)/2)*2':h='trunc(min(ih,%d)/2)*2':x='max(0,min(%d,iw-ow))':y='max(0,min(%d,ih-oh))'",
                Math.max(2, width), Math.max(2, height), x, y);
        return join(cmd("-i", videoUrl, "-vf", crop), VIDEO_ENCODE, "-crf", "28", "-c:a", "copy", outUrl);
    }

    /**
     * 裁剪视频片段，startTime 和 duration 为 HH:mm:ss.xx
     */
    public static String[] cutIntoVideo(String videoUrl, String startTime, String duration, String outUrl) {
        // -ss before -i makes ffmpeg seek in the input, so the -t duration counts from startTime.
        return join(cmd("-ss", startTime, "-i", videoUrl, "-t", duration), VIDEO_ENCODE, "-c:a", "aac", outUrl);
    }

    /**
     * 按 concat 列表文件（file '路径' 每行一个）拼接视频
     */
    public static String[] composeVideo(String inputFile, String outUrl) {
        // "-safe 0" lets the list file name absolute paths.
        return cmd("-f", "concat", "-safe", "0", "-i", inputFile, "-c", "copy", outUrl);
    }

    /**
     * 裁剪音乐片段，start 和 duration 为毫秒（duration<=0 时到结尾）
     */
    public static String[] cutIntoMusic(String musicUrl, long start, long duration, String outUrl) {
        if (duration > 0) {
            // start is clamped to 0 and both times go through seconds, so start 1500 gives "-ss
            // 1.500".
            return cmd("-ss", seconds(Math.max(0, start)), "-i", musicUrl, "-t", seconds(duration), "-vn", outUrl);
        }
        return cmd("-ss", seconds(Math.max(0, start)), "-i", musicUrl, "-vn", outUrl);
    }

    /**
     * 拼接多段音频，paths 为 "concat:a.mp3|b.mp3"
     */
    public static String[] composeMoreAudio(String paths, String outUrl) {
        return cmd("-i", paths, "-vn", "-c:a", "aac", outUrl);
    }

    /**
     * 右上角图片水印
     */
    public static String[] addWaterMark(String videoUrl, String imageUrl, String outUrl) {
        return join(cmd("-i", videoUrl, "-i", imageUrl, "-filter_complex", "overlay=W-w-10:10"), VIDEO_ENCODE, "-c:a", "copy", outUrl);
    }

    /**
     * 转码为 H.264 + AAC
     */
    public static String[] transformVideo(String videoUrl, String outUrl) {
        return join(cmd("-i", videoUrl), VIDEO_ENCODE, "-c:a", "aac", outUrl);
    }

    /**
     * 前 2 秒显示文字水印
     */
    public static String[] addWaterShow2SMark(String videoUrl, String outUrl) {
        String text = "drawtext=text='Ivy':fontcolor=white:fontsize=h/16:x=w-tw-20:y=20:enable='lt(t,2)'";
        return join(cmd("-i", videoUrl, "-vf", text), VIDEO_ENCODE, "-c:a", "copy", outUrl);
    }

    private static String seconds(long ms) {
        // Converts milliseconds to seconds with three decimals; for example, 61250 gives "61.250".
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }
}
