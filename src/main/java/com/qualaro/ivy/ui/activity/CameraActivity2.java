package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
 * The recorder's second name: the recording screen is CameraActivity, so this one hands over to it.
 * The fields and onViewClicked are those of its view binding; OnSuccess is the local-music scan
 * callback.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, CameraActivity.class));
        finish();
    }

    public void onViewClicked(View view) {
    }

    public interface OnSuccess {
        void success();
    }
}
