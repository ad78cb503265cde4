/*
 * Runs one movie upload and one movie download, with a floating button drawn over other windows to
 * show their progress. An upload fetches an STS token, puts a PNG cover taken from the video's
 * first frame, asks the server for a media id, then puts the video with an OSS callback. A
 * download hands a URL to the shared DownloadManager and receives its progress as EventBus events.
 * Both paths repost progress and completion as MessageEvents. They share state through the static
 * fields of SuspensionUtil: the progressBeans list, where state 0 marks an upload and 1 a
 * download, and the upTaskState and downTaskState flags, which the button's cancel, stop and
 * restart callbacks set.
 */
package com.qualaro.ivy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.provider.MediaStore;
import android.view.Gravity;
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
import com.qualaro.ivy.app.IvyApp;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.AliOssToken;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.model.ProgressBean;
import com.qualaro.ivy.model.request.MovieUploadRequest;
import com.qualaro.ivy.model.response.MediaUploadResponse;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.download.DownloadProgressEvent;
import com.qualaro.ivy.utils.download.breakpoint.DownloadManager;
import com.qualaro.ivy.widget.SuspensionButton;
import com.qualaro.ivy.widget.SuspensionButton2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton that also serves as the floating button's cancel, stop and restart handler;
 * initSuspensionBtn passes it to the button through setCancelTask.
 */
public class SuspensionUtil2 implements SuspensionButton.OnCancel {
    private Context context;
    private SuspensionButton2 suspensionButton;
    private WindowManager wm;
    private WindowManager.LayoutParams windowManagerParams;
    /**
     * Created once by getInstance; the context passed on that first call is the one every later
     * call uses.
     */
    private static SuspensionUtil2 suspensionUtil;
    private MovieUploadRequest uploadContentRequest;
    /**
     * The most recent OSS put, either the cover or the video; upLoadCancel and upLoadStop cancel
     * whichever one this holds.
     */
    private OSSAsyncTask task;
    private String mVideoPath;
    /**
     * Set from DownloadManager.getInstance in downLoadFile and cleared when a download finishes;
     * the pause callbacks act on it.
     */
    private DownloadManager downloadManager;
    /**
     * The last movie passed to initDownLoad, so downLoadRestart can rebuild its URL and file name.
     */
    private MovieBean movie;
    private File downloadFile;

    private SuspensionUtil2(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation under the class lock; when an instance already exists, the context
     * argument is ignored.
     */
    public static SuspensionUtil2 getInstance(Context context) {
        if (suspensionUtil == null) {
            synchronized (SuspensionUtil2.class) {
                if (suspensionUtil == null) {
                    suspensionUtil = new SuspensionUtil2(context);
                }
            }
        }
        return suspensionUtil;
    }

    /**
     * 设置信息，准备上传
     *
     * @param uploadContentRequest 上传内容信息
     * @param mVideoPath           本地视频路径
     */
    public void setUploadContentRequest(MovieUploadRequest uploadContentRequest, String mVideoPath) {
        // Both fields must be set before getUploadToken starts, because the asynchronous cover and
        // video puts read mVideoPath and uploadContentRequest later.
        this.uploadContentRequest = uploadContentRequest;
        this.mVideoPath = mVideoPath;
        getUploadToken();

        ProgressBean progressBean = new ProgressBean();
        progressBean.setName(uploadContentRequest.getTitle());
        progressBean.setPath(mVideoPath);
        progressBean.setState(0);
        // State 0 marks this bean as an upload; when the video put succeeds, every state-0 bean is
        // removed.
        SuspensionUtil.progressBeans.add(progressBean);

        // Registers for download events and shows the button. The token request is already running
        // at this point.
        initSuspensionBtn(0);
        suspensionButton.setState(progressBean.getState());
    }

    /**
     * 下载准备
     *
     * @param movieBean 要下载的影片
     */
    public void initDownLoad(MovieBean movieBean) {
        ProgressBean progressBean = new ProgressBean();
        progressBean.setName(movieBean.getTitle());
        progressBean.setPath(movieBean.getMedia());
        progressBean.setDownLoadImage(movieBean.getCover());
        progressBean.setState(1);
        // Each movie is kept and listed. downLoadRestart downloads the kept movie again without
        // listing it a second time.
        movie = movieBean;
        SuspensionUtil.progressBeans.add(progressBean);

        // The saved file name is the title plus ".mp4", e.g. title "Trip" gives "Trip.mp4".
        downLoadFile(progressBean.getPath(), progressBean.getName() + ".mp4", progressBean.getState());
    }

    /**
     * @param url        下载的网络路径
     * @param fileName   保存的文件名
     * @param isUpOrDown 是上传还是下载  0：上传   1：下载
     */
    private void downLoadFile(final String url, String fileName, int isUpOrDown) {
        // Reset to 0 on every start, including downLoadRestart, so a previous cancel (-1) or stop
        // (1) no longer shows.
        SuspensionUtil.downTaskState = 0;
        initSuspensionBtn(isUpOrDown);
        suspensionButton.setState(isUpOrDown);

        // The save path and progress listener are set on the shared manager before start, so they
        // apply to this URL.
        downloadManager = DownloadManager.getInstance();

        // Files are saved under SOUND_RECODING_PATH + "/DCIM/Camera"; resolveDownloadFile keeps a
        // title containing path parts from placing the file outside that folder.
        downloadFile = resolveDownloadFile(new File(IvyConstants.SOUND_RECODING_PATH + "/DCIM/Camera"), fileName);
        downloadManager.setSavePath(downloadFile);
        downloadManager.setProgressListener(SuspensionUtil.DOWNLOAD_ERR);
        downloadManager.start(url);
    }

    /**
     * Returns dir/fileName when its canonical path stays inside dir. Otherwise, or when
     * canonicalising throws, it keeps only the last name part. For example, "../a/x.mp4" resolves
     * outside dir and becomes dir/x.mp4.
     */
    private File resolveDownloadFile(File dir, String fileName) {
        File file = new File(dir, fileName);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            KLog.e("resolveDownloadFile: " + e.getMessage());
        }
        return new File(dir, new File(fileName).getName());
    }

    /**
     * Registration is checked first because registering the same subscriber twice with EventBus
     * throws.
     */
    public void initSuspensionBtn(int isUpOrDown) {
        // Download progress reaches onDownloadProgressUpdate only once this path is registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The button is built and added to the window manager only once; later calls only make it
        // visible again. The layout params object comes from IvyApp and is changed in place.
        if (suspensionButton == null) {
            wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManagerParams = IvyApp.getInstance().getWindowManagerParams();
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            windowManagerParams.format = PixelFormat.RGBA_8888;   // 设置图片格式，

            windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角

            KLog.e("下载:::");
            // Placed at 80% of the screen size from the top-left corner, e.g. 1080×1920 gives
            // x=864, y=1536.
            windowManagerParams.x = (int) (ScreenUtil.getScreenWidth(context) * 0.8f);
            windowManagerParams.y = (int) (ScreenUtil.getScreenHeight(context) * 0.8f);

            // A 60 dp square, converted by dp2px.
            windowManagerParams.width = dp2px(context, 60);
            windowManagerParams.height = dp2px(context, 60);

            suspensionButton = new SuspensionButton2(context.getApplicationContext());
            suspensionButton.setVisibility(View.VISIBLE);
            suspensionButton.setCancelTask(this);
            wm.addView(suspensionButton, windowManagerParams);
        } else {
            suspensionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets upTaskState to 0, which is the value both put guards require. Restart reuses this
     * method, so it restarts from the cover. On success the chain continues in
     * uploadImageOssService; on failure it calls setErr.
     */
    private void getUploadToken() {
        SuspensionUtil.upTaskState = 0;

        IvyServiceUtil.getUploadToken(new OnRequestListener<AliOssToken>() {
            @Override
            public void onResponse(AliOssToken token) {
                KLog.e("token获取成功" + " onResponse");
                uploadImageOssService(token);
            }

            @Override
            public void onFailure(String errorMsg) {
                UIUtils.showShort(errorMsg);
                KLog.e("getUploadToken" + " onFailure: errorMsg=" + errorMsg);

                SuspensionUtil.setErr(true);
            }
        });
    }

    //封面的上传
    private void uploadImageOssService(final AliOssToken aliOssToken) {
        // Temporary STS credentials from the token sign both OSS puts.
        OSSStsTokenCredentialProvider stsTokenCredentialProvider = new OSSStsTokenCredentialProvider(aliOssToken.getAccessKeyId(), aliOssToken.getAccessKeySecret(), aliOssToken.getSecurityToken());

        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时
        config.setSocketTimeout(15 * 1000); // socket超时
        config.setMaxConcurrentRequest(5); // 最大并发请求数
        config.setMaxErrorRetry(2); // 失败后最大重试次数

        config.setHttpDnsEnable(true); //启用httpdns

        //设置user-agent
        config.setUserAgentMark(IvyUtils.getClientSystem());

        OSSLog.enableLog();
        final OSS ossService = new OSSClient(context, aliOssToken.getEndpoint(), stsTokenCredentialProvider);

        //截取视频帧作为封面上传
        Bitmap bitmap = IvyUtils.getVideoFrame(context, mVideoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, 0);
        final byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG);

        // The duration string is read as milliseconds and truncated to whole seconds, e.g.
        // "125400" gives 125; a non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        final int duration = Integer.parseInt(IvyUtils.getMediaDuration(mVideoPath)) / 1000;

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(aliOssToken.getBuckName(), aliOssToken.getXPath() + ".png", bytes);
        //进度监测
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                KLog.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // The token request is asynchronous, so the user may have cancelled (-1) or stopped the
        // task (1), or a cover put may have failed (2), before this runs. Only 0 lets the put start.
        if (SuspensionUtil.upTaskState != 0) return;
        task = ossService.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String mediaUrl = "http://" + aliOssToken.getBuckName() + "." + aliOssToken.getEndpoint() + "/" + aliOssToken.getXPath() + ".png";

                // The cover URL and length must be on the request before uploadMediaContent sends
                // it to the server.
                uploadContentRequest.setMedia(mediaUrl);
                uploadContentRequest.setLength(duration);

                //封面上传成功了再上传视频内容
                uploadMediaContent(aliOssToken, uploadContentRequest);
            }

            @Override
            public void onFailure(PutObjectRequest put, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    UIUtils.showShort(clientExcepion.getMessage());
                }
                if (serviceException != null) {
                    // 服务异常
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                    UIUtils.showShort(serviceException.getRawMessage());
                }
                // A cover failure sets upTaskState to 2, which the guards treat like a stop. This
                // path does not call setErr.
                SuspensionUtil.upTaskState = 2;
            }
        });

    }


    /**
     * 封面上传成功 请求获取上传内容的id
     *
     * @param aliOssToken          oss令牌
     * @param uploadContentRequest 上传内容信息
     */
    private void uploadMediaContent(final AliOssToken aliOssToken, MovieUploadRequest uploadContentRequest) {
        // The server sees the filled request and returns a media id, which the video put's
        // callback variables carry.
        IvyServiceUtil.getUploadMediaId(new OnRequestListener<MediaUploadResponse>() {
            @Override
            public void onResponse(final MediaUploadResponse response) {
                final int mediaId = response.getMedia_id();

                //开始上传视频内容
                uploadVideoOssService(aliOssToken, mediaId);
            }

            @Override
            public void onFailure(String errorMsg) {
                UIUtils.showShort(errorMsg);
                KLog.e("getUploadMediaId" + " onFailure: errorMsg=" + errorMsg);
                SuspensionUtil.setErr(true);
            }
        }, uploadContentRequest);
    }

    /**
     * 上传视频内容
     *
     * @param aliOssToken oss令牌
     * @param mediaId     服务器返回的上传的内容id
     */
    private void uploadVideoOssService(final AliOssToken aliOssToken, final int mediaId) {
        OSSStsTokenCredentialProvider stsTokenCredentialProvider = new OSSStsTokenCredentialProvider(aliOssToken.getAccessKeyId(), aliOssToken.getAccessKeySecret(), aliOssToken.getSecurityToken());
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时
        config.setSocketTimeout(15 * 1000); // socket超时
        config.setMaxConcurrentRequest(5); // 最大并发请求数
        config.setMaxErrorRetry(2); // 失败后最大重试次数

        config.setHttpDnsEnable(true); //启用httpdns

        //设置User-Agent信息
        config.setUserAgentMark(IvyUtils.getClientSystem());

        OSSLog.enableLog();
        final OSS ossService = new OSSClient(context, aliOssToken.getEndpoint(), stsTokenCredentialProvider);

        KLog.e("=========uploadVideoOssService: exists=" + new File(mVideoPath).exists());
        // Uploads the local file at mVideoPath under key XPath + ".mp4".
        PutObjectRequest put = new PutObjectRequest(aliOssToken.getBuckName(), aliOssToken.getXPath() + ".mp4", mVideoPath);

        ObjectMetadata metadataObject = new ObjectMetadata();
        metadataObject.setContentType("application/octet-stream");
        put.setMetadata(metadataObject);

        //进度监测
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Each progress tick posts a "progress_up" event with bytes sent and total bytes
                // for the button and UI.
                MessageEvent progressEvent = new MessageEvent("progress_up");
                progressEvent.setProgress(currentSize);
                progressEvent.setProgressSize(totalSize);
                EventBus.getDefault().post(progressEvent);
            }
        });

        // OSS upload-callback settings: after the object is stored, OSS calls callbackUrl with
        // callbackBody.
        Map<String, String> params = new HashMap<String, String>() {{
            put("callbackUrl", aliOssToken.getCallbackUrl());
            put("callbackBody", aliOssToken.getCallbackBody());
        }};
        put.setCallbackParam(params);

        // Custom "x:" variables are sent with the callback so the server can tie the stored object
        // to this media id, ticket and key.
        final Map<String, String> callBackVars = new HashMap<String, String>() {
            {
                put("x:system", IvyUtils.getClientSystem());
                put("x:ticket", UserInfoManager.getTicket());
                put("x:media_id", "" + mediaId);
                put("x:path", aliOssToken.getXPath() + ".mp4");
            }
        };

        // 设置回调参数
        put.setCallbackVars(callBackVars);

        // Same guard as for the cover. A cancel or stop pressed while the media id request was
        // pending prevents the video put from starting.
        if (SuspensionUtil.upTaskState != 0) return;

        task = ossService.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                KLog.e("影片上传成功============");

                // Success sets the same -1 as cancel, so neither guard starts another put until
                // getUploadToken resets the state to 0.
                SuspensionUtil.upTaskState = -1;
                // Decrementing i after a removal re-checks the element that shifted into that
                // slot, e.g. states [0,0,1] become [1] rather than [0,1].
                for (int i = 0; i < SuspensionUtil.progressBeans.size(); i++) {
                    if (SuspensionUtil.progressBeans.get(i).getState() == 0) {
                        KLog.e("上传成功========");

                        SuspensionUtil.progressBeans.remove(i--);
                    }

                }
                // "progressSuccess" is posted for both a finished upload and a finished download.
                EventBus.getDefault().post(new MessageEvent("progressSuccess"));
            }

            @Override
            public void onFailure(PutObjectRequest put, final ClientException clientExcepion, final ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    UIUtils.showShort(clientExcepion.getMessage());
                }

                if (serviceException != null) {
                    // 服务异常
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                    UIUtils.showShort(serviceException.getRawMessage());
                }

                // Unlike a cover failure, a video failure calls setErr and leaves upTaskState
                // unchanged.
                SuspensionUtil.setErr(true);
            }
        });
    }


    @Override
    public void upLoadCancel() {
        // Cancel (-1) and stop (1) both cancel the current put; they differ only in the state
        // value, and both values block the guards.
        SuspensionUtil.upTaskState = -1;
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void upLoadStop() {
        SuspensionUtil.upTaskState = 1;
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void upLoadRestart() {
        KLog.e("upLoadRestart");
        // Starts the whole chain again from a new token with the stored request and path; no
        // second bean is added.
        getUploadToken();
    }

    @Override
    public void downLoadCancel() {
        // Cancel and stop both just pause the manager. The difference is kept only in downTaskState.
        SuspensionUtil.downTaskState = -1;
        // Pausing stops the transfer; the -1 here, versus 1 in stop, is how other code reading
        // downTaskState can tell the two apart.
        downloadManager.pause();
    }

    @Override
    public void downLoadStop() {
        SuspensionUtil.downTaskState = 1;
        downloadManager.pause();
    }

    @Override
    public void downLoadRestart() {
        // The kept movie's file is downloaded again; its bean is already in the list.
        KLog.e("downLoadRestart");
        // Goes through downLoadFile again, which resets downTaskState and shows the button.
        downLoadFile(movie.getMedia(), movie.getTitle() + ".mp4", 1);
    }

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast to round to the nearest pixel, e.g. 60 dp at density 2.75
        // gives 165.5, which becomes 165.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Called on the main thread for each DownloadProgressEvent once initSuspensionBtn has
     * registered this object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressUpdate(DownloadProgressEvent event) {
        if (!event.isDone()) {
            // 下载中，转发进度
            KLog.e("progressChanged : ", "read = " + event.getBytesRead() + "contentLength = " + event.getContentLength());
            // Reposts bytes read and content length as "progress_down" for the button and UI.
            MessageEvent progressEvent = new MessageEvent("progress_down");
            progressEvent.setProgress(event.getBytesRead());
            progressEvent.setProgressSize(event.getContentLength());
            EventBus.getDefault().post(progressEvent);
        } else {
            // 结束下载
            KLog.e("progressChangedprogressChanged");

            // Cleared on completion; the next downLoadFile gets the manager again from
            // getInstance.
            downloadManager = null;
            SuspensionUtil.downTaskState = -1;

            //成功之后 将任务列表中remove并发送success的广播
            for (int i = 0; i < SuspensionUtil.progressBeans.size(); i++) {
                KLog.e(SuspensionUtil.progressBeans.size() + ">>>>");

                // Removes every state-1 bean using the same index step-back as the upload loop, so
                // finished downloads leave the list.
                if (SuspensionUtil.progressBeans.get(i).getState() == 1) {

                    KLog.e("下载成功========");
                    SuspensionUtil.progressBeans.remove(i--);
                }
            }
            EventBus.getDefault().post(new MessageEvent("progressSuccess"));
        }
    }


}
