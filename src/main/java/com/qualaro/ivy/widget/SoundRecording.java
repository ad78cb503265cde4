/*
 * Runs one voice-over take, recorded to MP3 while a video plays, through three views found in a
 * given layout: a start/stop text, a cancel icon and a confirm icon. A first tap on the text
 * starts the recorder and asks the host, through SoundRecordingCallBack, to play the video. A
 * second tap stops the take and plays it back; when the video is at least 10000 ms long, a
 * background thread can make that second tap itself. Cancel and confirm stop everything and report
 * either an empty string or the file path to the host. The click handlers and the background
 * thread share the flags isFlag and isComplament, and clickBack stops the recorder without any
 * host callback.
 */
package com.qualaro.ivy.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SingleMediaPlayer;

import java.io.File;
import java.io.IOException;

public class SoundRecording implements BaseActivity.SoundRecordingClickBack {
    /**
     * The string handed to the host on confirm and played back after a tap-stop; the recorder
     * below is built from IvyConstants.SOUND_RECODING_PATH with the same file name.
     */
    private final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jwzt_recorder/原创音乐.mp3";
    private SoundRecordingCallBack soundRecordingCallBack;
    /**
     * Created together with the object, so every take of this instance goes to that one file.
     */
    private MP3Recorder mRecorder = new MP3Recorder(new File(IvyConstants.SOUND_RECODING_PATH + "/jwzt_recorder/原创音乐.mp3"));
    private ImageView cancel;
    private ImageView confirm;
    private TextView textViewRecordingRecordingStart;
    private View view;
    /**
     * Length of the video in milliseconds: it is compared with 10000 and counted down in 1000 ms
     * sleeps.
     */
    private long videoDuration;
    /**
     * The auto-stop thread casts this to Activity to reach the UI thread, so it must be an
     * Activity whenever videoDuration is 10000 or more.
     */
    private Context context;
    /**
     * isFlag is true while the recorder runs. isComplament is set once the take is stopped (tap,
     * cancel, back or confirm) and tells the auto-stop thread not to click.
     */
    private boolean isFlag, isComplament;

    /**
     * The view must hold the three widgets that initView looks up; all listeners are attached
     * here, so the object is ready as soon as it is built.
     */
    public SoundRecording(Context context, View view, SoundRecordingCallBack soundRecordingCallBack, long videoDuration) {
        KLog.e("SoundRecording", "SoundRecording: ");
        this.soundRecordingCallBack = soundRecordingCallBack;
        this.context = context;
        this.view = view;
        this.videoDuration = videoDuration;
        isFlag = false;
        initView();
    }

    private void initView() {
        cancel = view.findViewById(R.id.sound_recording_cance);
        confirm = view.findViewById(R.id.sound_recording_confirm);
        textViewRecordingRecordingStart = view.findViewById(R.id.textView_sound_recording_recordingStart);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlag = false;
                // Set before stopSound, so a running auto-stop thread ends its loop and skips its
                // click.
                isComplament = true;
                cancel.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                stopSound();
                SingleMediaPlayer.getInstance().stop();
                // An empty string tells the host that the take was dropped.
                soundRecordingCallBack.soundRecordingCallBack("");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isComplament = true;
                isFlag = false;
                stopSound();
                SingleMediaPlayer.getInstance().stop();
                cancel.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                Log.e("setOnClickListener", "onClick2: ");
                // Sent only after mRecorder.stop has run inside stopSound.
                soundRecordingCallBack.soundRecordingCallBack(path);
                // Replaces the restart label that stopSound has just set, so the control reads as
                // a fresh start.
                textViewRecordingRecordingStart.setText(context.getResources().getString(R.string.movieRecording_sound_recording_start));
            }
        });
        textViewRecordingRecordingStart.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // A tap that NoDoubleClickUtils reports as a double click does nothing; the
                // auto-stop's performClick passes through this check too.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // isFlag picks the branch: false starts a take, true stops the running one.
                    if (!isFlag) {
                        isComplament = false;
                        startSound();
                        soundRecordingCallBack.mediaPlayerVideo();
                        // startSound has just hidden cancel and confirm; showing them again here
                        // leaves both visible while recording.
                        cancel.setVisibility(View.VISIBLE);
                        confirm.setVisibility(View.VISIBLE);
                        // Shorter videos get no timer, so only a tap, cancel, confirm or clickBack
                        // stops the take.
                        if (videoDuration >= 10000) {
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // Sleeps about one second per full second of video: for 12500
                                    // ms the loop runs i = 1000 to 12000, which is twelve sleeps.
                                    // The first half of the condition always holds inside the
                                    // loop, so only a stop ends it early.
                                    for (long i = 1000; i < videoDuration; i = i + 1000) {
                                        if (videoDuration > i && !isComplament) {
                                            try {
                                                sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isComplament) {
                                                // Runs this listener again, which takes the stop
                                                // branch because isFlag is still true.
                                                textViewRecordingRecordingStart.performClick();
                                            }
                                        }
                                    });
                                }
                            }.start();
                        }
                    } else {
                        // Stop branch: isComplament is raised first, so the auto-stop thread, if
                        // there is one, ends without clicking.
                        isComplament = true;
                        isFlag = false;
                        stopSound();
                        // Plays the take back at once. Completion is ignored, and returning false
                        // from onError lets MediaPlayer go on to call the empty completion
                        // listener.
                        SingleMediaPlayer.getInstance().play(path, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                            }
                        }, new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                KLog.e();
                                return false;
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Shared stop step for tap, cancel and confirm: it ends the recorder, relabels the control as
     * restart and tells the host to stop the video.
     */
    private void stopSound() {
        mRecorder.stop();
        textViewRecordingRecordingStart.setText(context.getResources().getString(R.string.movieRecording_sound_recording_restart));
        soundRecordingCallBack.stopVideo();
    }

    /**
     * Stops any playback of an earlier take before recording. An IOException from start is only
     * printed, so the flag and the label still switch to recording.
     */
    private void startSound() {
        SingleMediaPlayer.getInstance().stop();
        isFlag = true;
        try {
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        textViewRecordingRecordingStart.setText(context.getResources().getString(R.string.movieRecording_sound_recording_stop));
        cancel.setVisibility(View.GONE);
        confirm.setVisibility(View.GONE);
    }

    @Override
    public void clickBack() {
        isFlag = false;
        isComplament = true;
        mRecorder.stop();
        textViewRecordingRecordingStart.setText(context.getResources().getString(R.string.movieRecording_sound_recording_start));
    }

    /**
     * Hands this object out as the BaseActivity.SoundRecordingClickBack, so the activity can call
     * clickBack.
     */
    public BaseActivity.SoundRecordingClickBack callBallClickListener() {
        return this;
    }

    /**
     * Host side: mediaPlayerVideo is called when a take starts and stopVideo on every stopSound.
     * soundRecordingCallBack receives an empty string on cancel or the path on confirm.
     */
    public interface SoundRecordingCallBack {
        void mediaPlayerVideo();

        void soundRecordingCallBack(String path);

        void stopVideo();
    }
}
