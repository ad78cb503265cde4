package com.qualaro.ivy.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.widget.FocusImageView;
import com.qualaro.ivy.widget.MyVideoView;
import com.qualaro.ivy.widget.ResizeAbleSurfaceView;
import com.qualaro.ivy.widget.VideoProgressBar;

/**
 * The recorder's second name; the recording screen is CameraActivity, which MainActivity starts.
 * Only what is still used is kept: the fields and onViewClicked of its view binding, and
 * OnSuccess, the local-music scan callback.
 */
public class CameraActivity2 extends BaseActivity {
    FrameLayout cameraParentview;
    RelativeLayout cameraLayout;
    ResizeAbleSurfaceView cameraView;
    MyVideoView viewVideo;
    ImageView imageViewRecordingBack;
    TextView textViewLocal;
    ImageView imageViewRecordingSound;
    ImageView imageViewRecordingMusic;
    ImageView imageViewRecordingCameraChange;
    ImageView textViewRecodingRelease;
    LinearLayout rLayoutRecordingHead;
    LinearLayout lLayoutEdit;
    VideoProgressBar mainProgressBarRecord;
    TextView textViewRecordingRecordingStart;
    TextView textViewRecordingRecordingStartTemporary;
    RelativeLayout layout;
    RelativeLayout rLayoutRecordingFooter;
    FocusImageView focusImageView;
    LinearLayout screenshots;
    LinearLayout screenshotsAll;
    LinearLayout screenshotsTop;
    LinearLayout screenshotsBottom;

    public void onViewClicked(View view) {
    }

    public interface OnSuccess {
        void success();
    }
}
