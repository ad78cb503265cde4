/*
 * Runs as a started Android service that floats a draggable button over other apps while one video
 * upload and one file download run in the background. Both tasks are tracked in the static
 * progressBeans list, which the progress screen reads. The service registers on EventBus in
 * onCreate, and "upload_progress" and "download_progress" messages start the tasks. Both handlers
 * use the button that onStartCommand created, so the service must be started and overlay
 * permission granted first. An upload fetches a token, puts a cover PNG, asks for a media id, then
 * puts the video; each stage starts the next only while upTaskState is 0. Progress, success and
 * errors go back out as MessageEvent strings; the button's OnCancel callbacks stop, cancel or
 * restart either task.
 */
package com.qualaro.ivy.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qualaro.ivy.app.IvyApp;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.AliOssToken;
import com.qualaro.ivy.model.ProgressBean;
import com.qualaro.ivy.model.request.MovieUploadRequest;
import com.qualaro.ivy.model.response.MediaUploadResponse;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.activity.ProgressDetailsActivity;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.download.DownloadProgressEvent;
import com.qualaro.ivy.utils.download.breakpoint.DownloadManager;
import com.qualaro.ivy.widget.SuspensionButton;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 悬浮框
 */

public class SuspensionUtil extends Service implements SuspensionButton.OnCancel, Serializable {
    private SuspensionButton suspensionButton;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Shared, static list of task rows. A row with state 0 is an upload and a row with state 1 is
     * a download. A row is removed when its kind of task finishes, and marked with an error flag
     * when it fails.
     */
    public static ArrayList<ProgressBean> progressBeans = new ArrayList<>();
    private DownloadManager downloadManager;
    private File downloadFile;
    /**
     * Task flags: -1 idle, finished or cancelled; 0 running; 1 stopped by the user; 2 failed. The
     * put guards in both upload stages skip starting unless the flag is 0.
     */
    public static int upTaskState = -1, downTaskState = -1;
    /**
     * True from onCreate until onDestroy; SuspensionFilter reads it so that it does not start the
     * service a second time.
     */
    public static boolean isStarted;
    /**
     * The OSS put started most recently, either the cover or the video; stop and cancel act on
     * whichever one this is.
     */
    private OSSAsyncTask task;
    private int mediaId = -1;
    private MovieUploadRequest uploadContentRequest;
    /**
     * state is the mode passed to the button (0 upload, 1 download). up and down hold the index of
     * the last upload or download row, or -1 before one is set. They are not shifted when rows are
     * removed, so the progress handlers check them against the list size.
     */
    private int state = -1, up = -1, down = -1;
    /**
     * The download entry passed to initDownLoad, kept for downLoadRestart.
     */
    private ProgressBean progress;
    private String mVideoPath;
    /**
     * Holds the first token received after being null; upLoadRestart clears it. The upload stages
     * are passed the token from each response instead.
     */
    private AliOssToken token;

    @Override
    public void onCreate() {
        KLog.e("onCreate");
        super.onCreate();
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isStarted = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //layoutParams模型来设置悬浮框的大小
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later reject TYPE_SYSTEM_ALERT for app overlays and require
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so keys and Back still reach the app underneath. Not touch modal, so
        // touches outside the 60dp window pass through to that app.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = dp2px(getApplicationContext(), 60);
        layoutParams.height = dp2px(getApplicationContext(), 60);
        // Gravity is LEFT|TOP, so x and y are offsets from the top-left corner. On a 1080x1920
        // screen the button starts at 864, 1536.
        layoutParams.x = (int) (ScreenUtil.getScreenWidth(this) * 0.8f);
        layoutParams.y = (int) (ScreenUtil.getScreenHeight(this) * 0.8f);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.e("<<<<<onStartCommand>>>>>");
        // The button is added to the screen before the start event is posted, so listeners can
        // send task messages once they see "upload_progress_start".
        showFloatingWindow();
        EventBus.getDefault().post(new MessageEvent("upload_progress_start"));
        return super.onStartCommand(intent, flags, startId);
    }

    //设置上传内容的request
    private void setUploadContentRequest(MovieUploadRequest uploadContentRequest, String mVideoPath) {
        // Stored before the token request because every later upload stage reads mVideoPath and
        // this request from the fields.
        this.uploadContentRequest = uploadContentRequest;
        this.mVideoPath = mVideoPath;

        getUploadToken();
        ProgressBean progressBean = new ProgressBean();
        progressBean.setName(uploadContentRequest.getTitle());
        progressBean.setPath(mVideoPath);
        progressBean.setState(0);
        // The small MINI_KIND frame serves as the row thumbnail; the cover upload takes a
        // full-screen frame of its own.
        progressBean.setImage(IvyUtils.getVideoFrame(getApplicationContext(), mVideoPath, MediaStore.Images.Thumbnails.MINI_KIND, 0));

        progressBeans.add(progressBean);

        // up ends on the last state-0 row. With rows [upload, download, upload], up is 2, the row
        // just added.
        for (int i = 0; i < progressBeans.size(); i++) {
            if (progressBeans.get(i).getState() == 0) {
                up = i;
            }
        }

        KLog.e(progressBeans.size() + ">>>>>");

        state = 0;
        suspensionButton.setState(state);
        suspensionButton.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showFloatingWindow() {
        //先判断有没有悬浮窗权限
        if (Settings.canDrawOverlays(this)) {
            KLog.e("showFloatingWindow");
            initSuspensionBtn();
            windowManager.addView(suspensionButton, layoutParams);
            suspensionButton.setOnTouchListener(new FloatingOnTouchListener());
        }
    }

    //初始化悬浮按钮
    private void initSuspensionBtn() {
        if (suspensionButton == null) {
            // Built with the application context, so the view is not tied to an activity.
            suspensionButton = new SuspensionButton(IvyApp.getInstance().getApplicationContext());
            // Registers this service as the button's OnCancel target, so the button's cancel, stop
            // and restart actions call the methods below.
            suspensionButton.setCancelTask(this);
        } else {
            suspensionButton.setVisibility(View.VISIBLE);
        }

        // Set on every call; the new listener replaces the earlier one.
        suspensionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows there is nothing to show, so the button hides itself and the screen
                // does not open.
                if (progressBeans.size() == 0) {
                    ToastUtils.showShort("数据错误");
                    KLog.e(progressBeans.size());
                    suspensionButton.setVisibility(View.GONE);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ProgressDetailsActivity.class);
                // A service has no task of its own to start the screen in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                suspensionButton.setVisibility(View.GONE);
            }
        });
    }

    private void initDownLoad(ProgressBean progress) {
        // The entry of the current download is remembered. downLoadRestart starts it again.
        this.progress = progress;
        KLog.e(progressBeans.size() + ">>>>>");
        // The entry is added when the list is empty or when the first row is an upload. When the
        // first row is a download, the new entry is not added and down again finds the existing
        // download row.
        if (progressBeans.size() != 0) {
            if (progressBeans.get(0).getState() == 0) {
                //第一项是上传任务
                progressBeans.add(progress);
            }
        } else {
            progressBeans.add(progress);
        }

        // down ends on the last state-1 row. For [upload, download] it is 1.
        for (int i = 0; i < progressBeans.size(); i++) {
            if (progressBeans.get(i).getState() == 1) {
                down = i;
            }
        }

        //下载文件
        downLoadFile(progress.getPath(), progress.getName() + ".mp4");
    }

    /**
     * Download progress comes as DownloadProgressEvent; this listener reports a failed download.
     */
    static final DownloadManager.ProgressListener DOWNLOAD_ERR = new DownloadManager.ProgressListener() {
        @Override
        public void progressChanged(long read, long count, boolean done) {
        }

        @Override
        public void err() {
            // Marks the download rows as failed, sets downTaskState to 2, and posts "progressErr"
            // with state 1.
            setErr(false);
        }
    };

    /**
     * 下载
     *
     * @param url      地址
     * @param fileName 文件名
     */
    private void downLoadFile(String url, String fileName) {
        // Marked running before the manager starts, so a stop or cancel that comes during the
        // download can overwrite it.
        downTaskState = 0;
        // The file name is the entry name plus ".mp4"; a restart builds the same path again.
        downloadFile = new File(IvyConstants.SOUND_RECODING_PATH + "/DCIM/Camera", fileName);
        KLog.e(downloadFile.getPath());
        downloadManager = DownloadManager.getInstance();
        // The save path and listener go on the shared singleton, so they must be set before
        // start(url) for this download.
        downloadManager.setSavePath(downloadFile);
        downloadManager.setProgressListener(DOWNLOAD_ERR);
        downloadManager.start(url);
    }

    /****************************************阿里云****************************************/
    /**
     * 获取oss token
     */
    private void getUploadToken() {
        upTaskState = 0;
        KLog.e(upTaskState + "fdasfasd");
        // The token request is asynchronous, and a success moves straight to the cover upload with
        // the token it received.
        IvyServiceUtil.getUploadToken(new OnRequestListener<AliOssToken>() {
            @Override
            public void onResponse(AliOssToken aliOssToken) {
                if (token == null) {
                    token = aliOssToken;
                }
                KLog.e("token获取成功 onResponse");
                uploadImageOssService(aliOssToken);
            }

            @Override
            public void onFailure(String errorMsg) {
                UIUtils.showShort(errorMsg);
                // Marks the upload rows as failed and sets upTaskState to 2, so no later stage
                // starts.
                setErr(true);
                KLog.e("getUploadToken onFailure: errorMsg=" + errorMsg);
            }
        });
    }

    /**
     * 阿里云 上传图片
     */
    private void uploadImageOssService(final AliOssToken aliOssToken) {
        // Builds the credentials from the temporary access key, secret and security token in the
        // response.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliOssToken.getAccessKeyId(), aliOssToken.getAccessKeySecret(), aliOssToken.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        conf.setHttpDnsEnable(true);
        conf.setUserAgentMark(IvyUtils.getClientSystem());
        OSSLog.enableLog();
        final OSS oss = new OSSClient(getApplicationContext(), aliOssToken.getEndpoint(), credentialProvider);
        // Takes a full-screen frame of the video and encodes it as PNG bytes; this is the cover
        // image.
        byte[] bytes = ImageUtils.bitmap2Bytes(IvyUtils.getVideoFrame(getApplicationContext(), mVideoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, 0), Bitmap.CompressFormat.PNG);
        // The reported duration is in milliseconds and integer division turns it into seconds, so
        // "95400" gives 95. A non-numeric value makes parseInt throw before any upload starts.
        final int duration = Integer.parseInt(IvyUtils.getMediaDuration(mVideoPath)) / 1000;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(aliOssToken.getBuckName(), aliOssToken.getXPath() + ".png", bytes);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                KLog.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // A cancelled (-1), stopped (1) or failed (2) upload does not start the put. Only
        // getUploadToken puts the flag back to 0, so a restart reruns the whole chain.
        if (upTaskState != 0) {
            return;
        }
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                uploadContentRequest.setMedia("http://" + aliOssToken.getBuckName() + "." + aliOssToken.getEndpoint() + "/" + aliOssToken.getXPath() + ".png");
                uploadContentRequest.setLength(duration);

                // The media-id request is made only after the cover is stored, so the request
                // already carries the cover address and the length.
                uploadMediaContent(aliOssToken, uploadContentRequest);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();

                    UIUtils.showShort(clientException.getMessage());

                }

                if (serviceException != null) {
                    // 服务异常
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());

                    UIUtils.showShort(serviceException.getRawMessage());
                }

                // This stage only sets the flag: it marks no row and posts no event.
                upTaskState = 2;

            }
        });
    }

    /**
     * 根据request获取任务id
     *
     * @param aliOssToken
     * @param uploadContentRequest 上传内容
     */
    private void uploadMediaContent(final AliOssToken aliOssToken, MovieUploadRequest uploadContentRequest) {

        // The request sent carries the cover address and the length set by the cover stage.
        IvyServiceUtil.getUploadMediaId(new OnRequestListener<MediaUploadResponse>() {
            @Override
            public void onResponse(MediaUploadResponse mediaUploadResponse) {

                // The id is stored in the field and also passed on, because the video put sends it
                // to the server in its callback variables.
                mediaId = mediaUploadResponse.getMedia_id();
                uploadVideoOssService(aliOssToken, mediaId);

            }

            @Override
            public void onFailure(String errorMsg) {
                UIUtils.showShort(errorMsg);
                KLog.e("getUploadMediaId onFailure: errorMsg=" + errorMsg);
                setErr(true);
            }

        }, uploadContentRequest);
    }

    /**
     * 阿里云 上传视频
     */
    private void uploadVideoOssService(final AliOssToken aliOssToken, final int mediaId) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliOssToken.getAccessKeyId(), aliOssToken.getAccessKeySecret(), aliOssToken.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        conf.setHttpDnsEnable(true);
        conf.setUserAgentMark(IvyUtils.getClientSystem());
        OSSLog.enableLog();
        final OSS oss = new OSSClient(getApplicationContext(), aliOssToken.getEndpoint(), credentialProvider);
        KLog.e("=========uploadVideoOssService: exists=" + new File(mVideoPath).exists());
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(aliOssToken.getBuckName(), aliOssToken.getXPath() + ".mp4", mVideoPath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream"); // 设置content-type
        put.setMetadata(metadata);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is reported only once an upload row index has been set. The size check
                // skips the row update when that index is past the end of the list.
                if (up == -1) {
                    return;
                }
                if (progressBeans.size() > up) {
                    progressBeans.get(up).setLoadSizeLength(totalSize);
                    progressBeans.get(up).setLoadSize(currentSize);
                }
                // Posted as "progress_up", with bytes sent and total bytes, from the thread OSS
                // calls back on.
                MessageEvent messageEvent = new MessageEvent("progress_up");
                messageEvent.setProgress(currentSize);
                messageEvent.setProgressSize(totalSize);
                EventBus.getDefault().post(messageEvent);
            }
        });

        // OSS calls callbackUrl with callbackBody after it has stored the object, so the server
        // learns about the upload.
        put.setCallbackParam(new HashMap<String, String>() {{
            put("callbackUrl", aliOssToken.getCallbackUrl());
            put("callbackBody", aliOssToken.getCallbackBody());
        }});

        // OSS custom callback variables must start with "x:". They carry the client system, the
        // user ticket, the media id as text and the stored key.
        put.setCallbackVars(new HashMap<String, String>() {{
            put("x:system", IvyUtils.getClientSystem());
            put("x:ticket", UserInfoManager.getTicket());
            put("x:media_id", mediaId + "");
            put("x:path", aliOssToken.getXPath() + ".mp4");
        }});
        if (upTaskState != 0) {
            return;
        }
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                KLog.e("影片上传成功============");
                // OSS calls back on its own thread: the list the progress screen shows is changed on the
                // main thread, where that screen reads it, so that no layout sees it shrink unannounced.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        upTaskState = -1;
                        // i-- undoes the step after each removal. With [up, up, down], i=0 removes
                        // one upload, returns to 0 and removes the next, and the download row then
                        // stays at index 0.
                        for (int i = 0; i < progressBeans.size(); i++) {
                            if (progressBeans.get(i).getState() == 0) {
                                //上传任务
                                KLog.e("上传成功========");
                                progressBeans.remove(i--);
                            }
                        }
                        EventBus.getDefault().post(new MessageEvent("progressSuccess"));
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();

                    UIUtils.showShort(clientException.getMessage());
                }

                if (serviceException != null) {
                    // 服务异常
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());

                    UIUtils.showShort(serviceException.getRawMessage());
                }
                // Marks the upload rows as failed and posts "progressErr" with state 0.
                setErr(true);
            }
        });
    }

    //上传
    @Override
    public void upLoadCancel() {
        // Cancel returns the flag to idle (-1), while stop leaves it at 1. With either, a stage that
        // completes later will not start the next put; after a stop, a restart does.
        upTaskState = -1;
        // task is null until a put has started, for example while the token is still being
        // fetched.
        if (task != null) {
            task.cancel();
        }
    }

    //上传
    @Override
    public void upLoadStop() {
        KLog.e("upLoadStop");
        // 1 means stopped by the user; only upLoadRestart, through getUploadToken, sets it back to
        // 0.
        upTaskState = 1;
        if (task != null) {
            task.cancel();
        }
    }

    //上传
    @Override
    public void upLoadRestart() {
        KLog.e("upLoadRestart");
        // Cleared so that the next token response is stored again. The restart reruns the whole
        // chain, starting from the token and the cover.
        token = null;
        getUploadToken();
        // Clears the error flag on the upload row so that the row shows as running again.
        if (progressBeans.size() > up) {
            progressBeans.get(up).setErr(false);
        }
    }

    //下载
    @Override
    public void downLoadCancel() {
        // -1 marks the download idle and pause halts the manager. downLoadRestart starts the
        // remembered entry again.
        downTaskState = -1;
        downloadManager.pause();
    }

    //下载
    @Override
    public void downLoadStop() {
        KLog.e("downLoadStop");
        // 1 marks the download as stopped by the user; downLoadFile sets it back to 0.
        downTaskState = 1;
        downloadManager.pause();
    }

    //下载
    @Override
    public void downLoadRestart() {
        KLog.e("downLoadRestart");
        // Downloads the remembered entry's file again, without adding its row a second time, and
        // clears the entry's error flag so that its row counts as running again.
        progress.setErr(false);
        downLoadFile(progress.getPath(), progress.getName() + ".mp4");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that SuspensionFilter will start the service again later.
        isStarted = false;
        EventBus.getDefault().unregister(this);
        // The floating button goes with the service that put it on the screen.
        if (suspensionButton != null && suspensionButton.getParent() != null) {
            windowManager.removeView(suspensionButton);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upLoadOrDownLoad(MessageEvent messageEvent) {
        // An empty or null message is ignored; a switch on a null string would throw.
        if (TextUtils.isEmpty(messageEvent.message)) return;
        // ThreadMode.MAIN delivers these on the UI thread, where the button's view methods must be
        // called.
        switch (messageEvent.message) {
            case "upload_progress":
                KLog.e("EVENTBUS_MESSAGE_UPLOAD<><><><><><>");
                state = 0;
                // The static progressOwner tells the button which kind of task it is showing.
                SuspensionButton.progressOwner = 0;
                suspensionButton.setVisibility(View.VISIBLE);
                suspensionButton.setState(state);

                // The upload data and the local video path both come from the event.
                setUploadContentRequest(messageEvent.getUpLoadData(), messageEvent.getVideoPath());
                break;
            case "download_progress":
                KLog.e("EVENTBUS_MESSAGE_DOWNLOAD<><><><><><>");
                state = 1;
                SuspensionButton.progressOwner = 1;
                suspensionButton.setVisibility(View.VISIBLE);
                suspensionButton.setState(state);
                // A download row takes the media address as its path and the cover address as its
                // image.
                ProgressBean progressBean = new ProgressBean();
                progressBean.setName(messageEvent.getDownLoadData().getTitle());
                progressBean.setPath(messageEvent.getDownLoadData().getMedia());
                progressBean.setDownLoadImage(messageEvent.getDownLoadData().getCover());
                progressBean.setState(state);
                KLog.e("-------1" + progressBeans.size());
                KLog.e(progressBean.toString());
                initDownLoad(progressBean);
                break;
        }
    }

    /**
     * Static so that the static download listener can call it. The flag picks both the state sent
     * in the event and which task flag becomes 2.
     */
    public static void setErr(boolean isUp) {
        MessageEvent messageEvent = new MessageEvent("progressErr");

        if (isUp) {
            messageEvent.setState(0);
            upTaskState = 2;
        } else {
            messageEvent.setState(1);
            downTaskState = 2;
        }

        for (int i = 0; i < progressBeans.size(); i++) {
            // With only state 0 and 1 rows, an upload error marks just the upload rows and a
            // download error just the download rows. For a download error the first test matches:
            // a state-1 row gives false == false.
            if (isUp == (progressBeans.get(i).getState() == 0)) {
                //上传任务
                KLog.e("上传出错");
                progressBeans.get(i).setErr(true);
            } else if (!isUp == (progressBeans.get(i).getState() == 1)) {
                KLog.e("下载出错");
                //下载任务
                progressBeans.get(i).setErr(true);
            }
        }
        // Posted after the rows are marked, so receivers find the error flags already set.
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Drags the floating window by following the finger; x and y hold the last raw screen
     * position.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are taken relative to the screen, so moving the window does
                    // not shift them between events.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Only the change since the last event is applied. A finger moving from 500 to
                    // 530 moves the window 30 pixels right.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    // The layout change takes effect only once it is given back to the window
                    // manager.
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                default:
                    break;
            }
            // Returning false lets the view's own touch handling run, and that handling delivers
            // the click.
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressUpdate(DownloadProgressEvent event) {

        // Before completion the byte counts go onto row down, if it is within the list, and are
        // posted as "progress_down".
        if (!event.isDone()) {
            if (down == -1) {
                return;
            }

            if (progressBeans.size() > down) {
                progressBeans.get(down).setLoadSizeLength(event.getContentLength());
                progressBeans.get(down).setLoadSize(event.getBytesRead());
            }

            MessageEvent messageEvent = new MessageEvent("progress_down");
            messageEvent.setProgress(event.getBytesRead());
            messageEvent.setProgressSize(event.getContentLength());
            EventBus.getDefault().post(messageEvent);
        } else {
            // On completion the manager reference is dropped, the flag returns to idle, and every
            // download row is removed, with the same i-- step used for uploads.
            downloadManager = null;
            downTaskState = -1;

            for (int i = 0; i < progressBeans.size(); i++) {
                KLog.e(progressBeans.size() + ">>>>");
                if (progressBeans.get(i).getState() == 1) {
                    //下载任务
                    KLog.e("下载成功========");
                    progressBeans.remove(i--);
                }
            }

            EventBus.getDefault().post(new MessageEvent("progressSuccess"));
        }
    }

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. 60dp at density 2.625 gives
        // 157.5 + 0.5, so 158.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns 0 if the service is already running, 1 if the overlay-permission screen was opened,
     * 2 if the service was started, and 3 below Android M. Only the last case passes requestCode
     * on, to SuspensionUtil2.
     */
    public static int SuspensionFilter(Activity activity, int requestCode) {
        if (isStarted) {
            KLog.e("悬浮框--- 6。0 SuspensionUtil服务存在");
            return 0;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KLog.e("悬浮框---获取权限 6。0");
                if (!Settings.canDrawOverlays(activity)) {
                    KLog.e("package:" + activity.getPackageName());
                    // The package URI opens the overlay-permission page for this app. The result
                    // reaches the activity under request code 15664, not under requestCode.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 15664);
                    return 1;
                } else {
                    KLog.e("悬浮框--- 6。0 启动服务");
                    Intent serviceIntent = new Intent(activity, SuspensionUtil.class);
                    activity.startService(serviceIntent);
                    return 2;
                }
            } else {
                KLog.e("悬浮框--- 6。0以下");
                SuspensionUtil2.getInstance(activity).initSuspensionBtn(requestCode);
                return 3;
            }
        }
    }

}
