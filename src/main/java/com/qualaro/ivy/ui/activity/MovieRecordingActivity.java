/*
 * Records a video with the camera or lets the user pick a local one, shows it, and passes it on to
 * VideoEditActivity. On create it loads a local video's thumbnail and sets up MediaUtils to record
 * into DCIM/ivy under a timestamped name. Tapping the progress bar starts and stops recording;
 * while recording, a Handler pushes one tick a second into the bar, and the bar's end listener
 * stops recording just as a tap would. Stopping saves the file, plays it in the VideoView and
 * registers it in the media store. A video picked through Matisse is played the same way, and
 * leaving the screen deletes the recorded file.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.utils.ActivityContainer;
import com.qualaro.ivy.utils.AlbumNotifyHelper;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.MediaUtils;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.VideoProgressBar;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制视频页
 *
 */
public class MovieRecordingActivity extends BaseActivity {

  @BindView(R.id.imageView_recording_back)
  ImageView mImageViewBack;
  @BindView(R.id.imageView_recording_localMovieImg)
  ImageView mImageViewLocalMovieImg;
  @BindView(R.id.view_recording_localMovie)
  View mViewLocalMovie;
  @BindView(R.id.textView_recording_localMovie)
  TextView mTextViewLocalMovie;
  @BindView(R.id.textView_recording_next)
  TextView mTextViewNext;
  @BindView(R.id.imageView_recording_cameraChange)
  ImageView mImageViewCameraChange;
  @BindView(R.id.surfaceView_recording_preview)
  SurfaceView mSurfaceViewPreview;
  @BindView(R.id.textView_recording_recordingReStart)
  TextView mTextViewReStart;
  @BindView(R.id.textView_recording_recordingStart)
  TextView mTextViewStart;
  @BindView(R.id.videoView_recording_save)
  VideoView mVideoViewSave;
  /**
   * The video path that "next" hands to VideoEditActivity; it is set only in showVideoView, and
   * while it is null or empty "next" refuses to continue.
   */
  private String mVideoPath;

  /**
   * Created in openCamera before any early return, so the click handlers and onBackPressed can use
   * it even when creating the directory failed.
   */
  private MediaUtils mMediaUtils;

  /**
   * 是否在录制
   */
  private boolean isRecord;

  private boolean isCancel;

  /**
   * Ticks counted since recording started, one per second; the handler writes it to the progress
   * bar, and both startView and stopView reset it to 0.
   */
  private int mProgress;
  @BindView(R.id.main_progress_bar_record)
  VideoProgressBar progressBar;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_movie_recording);

    // When the bar signals its end, the listener stops and saves the recording.
    progressBar.setOnProgressEndListener(listener);
    progressBar.setCancel(true);

    init();
  }

  private void init() {
    getLocalMovieImage(this);
    openCamera();

  }

  /**
   * 获取本地视频缩率图
   * @param context
   */
  private void getLocalMovieImage(Context context) {
    // Collects the DATA path of each row in the external video table, then uses only the last one.
    List<String> movieList = new ArrayList<>();
    String[] mediaColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
    String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
    // With a null sort order the rows come in whatever order the provider returns, so the chosen
    // video is simply the last row in that order.
    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
    // With no cursor, or with no rows, the method returns and the image view keeps its layout
    // contents.
    if (cursor == null) {
      return;
    }
    if (cursor.moveToFirst()) {
      do {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        movieList.add(path);
      } while (cursor.moveToNext());
    }
    cursor.close();

    if (movieList.isEmpty()) {
      return;
    }
    // For example, with three rows the path at index 2 is used.
    String path = movieList.get(movieList.size()-1);
    // Glide loads a frame from the video path into a 40dp square, centre-cropped, and shows the
    // avatar mipmap while loading and on failure.
    Glide.with(this)
        .load(path)
        .apply(new RequestOptions()
            .placeholder(R.mipmap.ic_user_avatar)
            .error(R.mipmap.ic_user_avatar)
            .override(SizeUtils.dp2px(40), SizeUtils.dp2px(40))
            .centerCrop())
        .into(mImageViewLocalMovieImg);
  }

  @OnClick({R.id.imageView_recording_back, R.id.imageView_recording_localMovieImg, R.id.textView_recording_localMovie, R.id.textView_recording_next, R.id.imageView_recording_cameraChange, R.id.main_progress_bar_record})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.imageView_recording_back:
        onBackPressed();
        break;

      case R.id.imageView_recording_localMovieImg:
      case R.id.textView_recording_localMovie:
        // Picking a local video is ignored while a recording is running.
        if(mMediaUtils.isRecording()){
          return;
        }
        // Only one video can be picked; the request code 15656 is the one onActivityResult checks
        // for.
        Matisse.from(this)
            .choose(MimeType.ofVideo())
            .countable(true)         // Show numbers on the selected images
            .maxSelectable(1)        // Maximum selectable image/video count
            .theme(R.style.Matisse_Dracula) // Dark theme
            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)

            .imageEngine(new PicassoEngine())
            .forResult(15656);
        break;
      case R.id.imageView_recording_cameraChange:
        // The camera cannot be switched while a recording is running.
        if(mMediaUtils.isRecording()){
          return;
        }
        UIUtils.showShort("改变摄像头");
        mMediaUtils.switchCamera();
        break;
      case R.id.main_progress_bar_record:
        // Once recording has been toggled, the local-video entry stays hidden, because no other
        // code here shows it again.
        mViewLocalMovie.setVisibility(View.INVISIBLE);
        // isRecord is flipped only after startView or stopView returns; the progress end listener
        // also resets it to false.
        if (isRecord) {
          stopView(true);
          isRecord = false;
        } else {
          startView();
          isRecord = true;
        }
        break;

      case R.id.textView_recording_next:
        // mVideoPath stays empty until a recording has stopped or a local video has been picked.
        if (TextUtils.isEmpty(mVideoPath)) {
          UIUtils.showShort("请先拍摄视频或者选择本地视频");
          return;
        }
        // Adds this activity to ActivityContainer's list before opening the editor; the path goes
        // in the extra "Key_VideoPath".
        ActivityContainer.getInstance().addActivity(this);
        Intent intent = new Intent(this, VideoEditActivity.class);
        intent.putExtra("Key_VideoPath", mVideoPath);
        startActivity(intent);
        break;
    }
  }

  private void deleteVideo() {
    // An empty target path means nothing was recorded, so nothing is deleted.
    String targetFilePath = mMediaUtils.getTargetFilePath();
    if (TextUtils.isEmpty(targetFilePath)) {
      KLog.e("deleteVideo: 没有新拍的视频 不删除");
      return;
    }

    // The media-store entry is removed and a DCIM rescan is requested before MediaUtils deletes
    // the file itself.
    AlbumNotifyHelper.deleteVideoToMediaStore(this, targetFilePath);
    AlbumNotifyHelper.notifyScanDcim(this,targetFilePath);

    mMediaUtils.deleteTargetFile();
  }

  private void showCameraView() {
    mTextViewStart.setVisibility(View.VISIBLE);
    mSurfaceViewPreview.setVisibility(View.VISIBLE);
    mImageViewCameraChange.setVisibility(View.VISIBLE);
    mTextViewReStart.setVisibility(View.GONE);
    mVideoViewSave.setVisibility(View.GONE);
    mTextViewNext.setVisibility(View.GONE);
  }

  /**
   * The from tag, "recording" or "localVideo", is stored on the VideoView; startView reads it to
   * decide whether the video shown is a recording that must be deleted.
   */
  private void showVideoView(String path, String from) {
    this.mVideoPath = path;
    mSurfaceViewPreview.setVisibility(View.GONE);
    mImageViewCameraChange.setVisibility(View.GONE);

    mTextViewStart.setText(getResources().getString(R.string.movieRecording_recording_start));
    mTextViewReStart.setVisibility(View.VISIBLE);
    mVideoViewSave.setVisibility(View.VISIBLE);
    mTextViewNext.setVisibility(View.VISIBLE);

    KLog.e("onViewClicked:path="+path);
    File file = new File(path);
    // If the file is missing, only an empty toast appears, and the VideoView stays visible with
    // nothing loaded.
    if (file.exists()) {
      mVideoViewSave.setVideoURI(Uri.fromFile(file));
      mVideoViewSave.setTag(from);
      mVideoViewSave.start();
    } else {
      UIUtils.showShort("");
    }
  }

  private void openCamera() {
    KLog.e("==================openCamera");
    mMediaUtils = new MediaUtils(this);
    mMediaUtils.setRecorderType(MediaUtils.MEDIA_VIDEO);
    // mkdir creates only the last directory level, so it fails when the parent DCIM directory does
    // not exist; in that case the target directory, name and surface are never set.
    File targetFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/ivy");
    KLog.e("openCamera: "+targetFileDir.getPath());
    if (!targetFileDir.exists()) {
      boolean mkdir = targetFileDir.mkdir();
      if (!mkdir) {
        UIUtils.showShort("本地视频目录创建失败");
        KLog.e("openCamera: 本地视频目录创建失败");
        return;
      }
    }

    mMediaUtils.setTargetDir(targetFileDir);
    // The pattern gives 14 digits, so names look like IVYID_ followed by 14 digits and .mp4, one
    // name per second the camera is opened.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    String dateString = TimeUtils.getNowString(dateFormat);
    mMediaUtils.setTargetName("IVYID_" + dateString + ".mp4");
    mMediaUtils.setSurfaceView(mSurfaceViewPreview);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Ignores cancelled pickers and other requests, and takes the first returned Uri because at
    // most one video can be picked.
    if (requestCode == 15656 && resultCode == RESULT_OK) {
      List<Uri> mSelected = Matisse.obtainResult(data);
      KLog.e("onActivityResult: mSelected:" + mSelected);
      String path = IvyUtils.getFilePathFromContentUri(mSelected.get(0),this.getContentResolver());
      KLog.e("onActivityResult: path:"+path);
      showVideoView(path,"localVideo");
    }
  }

  @Override
  public void onBackPressed() {

    // Deletes the recorded file if it exists; super.onBackPressed then ends the activity through
    // finish, which calls deleteVideo as well.
    if (mMediaUtils.getTargetFilePath() != null) {
      File file = new File(mMediaUtils.getTargetFilePath());
      if (file.exists()) {
        UIUtils.showShort("删除本地视频");
        deleteVideo();
      }
    }

    super.onBackPressed();

  }

  @Override
  public void finish() {
    // Deleting in finish means a recording is removed however the screen is closed, not only by
    // the back button.
    super.finish();
    KLog.e("finish: 删除本地视频");
    deleteVideo();
  }

  @Override
  protected void onResume() {
    super.onResume();
    KLog.e("===============onResume");
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The ticks reschedule themselves, so they are removed once the screen is gone.
    handler.removeMessages(0);
  }

  @Override
  protected void onPause() {
    super.onPause();
    KLog.e("===============onPause");
    // Playback of the shown video is stopped whenever the screen leaves the foreground.
    mVideoViewSave.stopPlayback();
    mVideoViewSave.suspend();
    mVideoViewSave.pause();
  }


  /**
   * 开始录像
   */
  private void startView() {
    // removeMessages keeps a single tick chain alive, and the immediate message starts it at 0
    // before recording begins.
    mProgress = 0;
    handler.removeMessages(0);
    handler.sendMessage(handler.obtainMessage(0));

    // A shown video tagged "recording" comes from an earlier recording and is deleted before
    // recording again; a picked "localVideo" is kept.
    String tag = (String) mVideoViewSave.getTag();
    if ("recording".equals(tag)) {
      deleteVideo();
    }
    showCameraView();
    mTextViewStart.setText(getResources().getString(R.string.movieRecording_recording_stop));
    mMediaUtils.record();
  }

  /**
   * @param state true 停止录像并保存
   */
  private void stopView(boolean state) {
    // The ticks are stopped and the counter reset whether or not the recording is saved.
    progressBar.setCancel(true);
    mProgress = 0;
    handler.removeMessages(0);
    if (state) {
      // mVideoPath is cleared first, then showVideoView sets it to the new recording's path.
      mVideoPath = "";
      mTextViewStart.setText(getResources().getString(R.string.movieRecording_recording_restart));
      mMediaUtils.stopRecordSave();
      // After the recording is shown, its file is added to the media store with its duration
      // parsed as a long, and a DCIM rescan is requested.
      showVideoView(mMediaUtils.getTargetFilePath(), "recording");

      // 通知保存至 数据库
      AlbumNotifyHelper.insertVideoToMediaStore(this,mMediaUtils.getTargetFilePath(),0,Long.parseLong(IvyUtils.getMediaDuration(mMediaUtils.getTargetFilePath())));
      // 通知已保存
      AlbumNotifyHelper.notifyScanDcim(this,mMediaUtils.getTargetFilePath());
    }
  }

  /**
   * Each message with what 0 sets the bar to mProgress, increments it and reposts itself a second
   * later; the first tick sets 0, and the one at about three seconds sets 3.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        progressBar.setProgress(mProgress);
        mProgress++;
        handler.sendMessageDelayed(handler.obtainMessage(0), 1000);
      }
    }
  };

  /**
   * Reaching the end of the bar saves the recording and clears isRecord, the same result as
   * tapping the bar while recording.
   */
  VideoProgressBar.OnProgressEndListener listener = new VideoProgressBar.OnProgressEndListener() {
    @Override
    public void onProgressEndListener() {
      stopView(true);
      isRecord = false;
    }
  };
}
