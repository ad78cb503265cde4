/*
 * Shows the signed-in user's profile (nickname, sex, phone, id and avatar), fetched from the
 * server under a loading dialog when the screen opens. Taps either open other editing screens or,
 * for sex and avatar, show choice dialogs handled here. A new avatar comes from the camera (after
 * a runtime and app-op permission check) followed by a square crop, or from a single gallery pick.
 * It is then uploaded to object storage with a temporary token, its URL is saved on the server,
 * and the profile reloads. The numeric request codes tie each startActivityForResult or permission
 * request to its branch in the result callbacks, and EventBus events refresh the nickname and
 * phone while the screen stays registered.
 */
package com.qualaro.ivy.ui.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mylhyl.circledialog.CircleDialog;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyApp;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.AliOssToken;
import com.qualaro.ivy.model.UserBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.ui.event.UserEditMobileEvent;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the in-flight state of the avatar flow in fields, because each step ends in a separate
 * callback: the camera file, the crop file and the two progress dialogs.
 */
public class UserEditActivity extends BaseActivity {
    private static final String TAG = UserEditActivity.class.getSimpleName();
    @BindView(R.id.toolbar_user_setting)
    Toolbar mToolbarUserSetting;
    @BindView(R.id.textView_user_edit_ivyId)
    TextView mTextViewUserEditIvyId;
    @BindView(R.id.textView_user_edit_nickName)
    TextView mTextViewUserEditNickName;
    @BindView(R.id.textView_user_edit_sex)
    TextView mTextViewUserEditSex;
    @BindView(R.id.textView_user_edit_phoneNumber)
    TextView mTextViewUserEditPhoneNumber;
    @BindView(R.id.imageView_userEdit_avatar)
    RoundedImageView mImageViewUserEditAvatar;
    private PermissionChecker mPermissionChecker;

    /**
     * Set by getPicFromCamera just before the camera starts, and read when request 15653 returns
     * to build the crop input Uri.
     */
    private File mPicFile;
    /**
     * Set by cropPhoto to the fixed crop output file; its path is what gets uploaded when request
     * 15652 returns OK.
     */
    private File mCutFile;
    /**
     * Replaced on every initData call, so the dismiss calls always close the dialog of the latest
     * load.
     */
    private DialogFragment mDialogLoading;
    /**
     * Created in getUploadToken; every failure path of token, upload or avatar save closes it, and
     * so does the final success.
     */
    private DialogFragment mDialogUploading;
    private boolean loadData;
    private boolean loadPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        // initView runs first, so the PermissionChecker exists before any dialog can use it.
        initView();
        initData();
    }

    /**
     * Avatar and sex are edited in dialogs on this screen; nickname, phone and id open their own
     * screens, and the nickname and phone labels here are refreshed by the MessageEvent and
     * UserEditMobileEvent subscribers below.
     */
    @OnClick({R.id.imageView_userEdit_avatar, R.id.layout_user_edit_nickName, R.id.layout_user_edit_sex, R.id.layout_user_edit_phoneNumber, R.id.layout_user_edit_ivyId})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView_userEdit_avatar:

                updateAvatar();
                break;
            case R.id.layout_user_edit_nickName:
                ActivityUtils.startActivity(UserNameEditActivity.class);
                break;
            case R.id.layout_user_edit_sex:

                updateSex();
                break;
            case R.id.layout_user_edit_phoneNumber:
                ActivityUtils.startActivity(UserMobileEditActivity.class);
                break;
            case R.id.layout_user_edit_ivyId:
                ActivityUtils.startActivity(UserIvyIdEditActivity.class);
                break;

        }
    }

    private void initView() {
        mToolbarUserSetting.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mPermissionChecker = new PermissionChecker(this);

    }

    /**
     * Also called after a successful avatar save, which shows a fresh loading dialog and reloads
     * every field, including the new avatar.
     */
    private void initData() {
        // Touching outside cannot cancel it, so only the user-info and avatar callbacks close it.
        mDialogLoading = new CircleDialog.Builder()
                .setProgressText("加载中...")
                .setProgressStyle(1)
                .setWidth(0.3f)
                .setCanceledOnTouchOutside(false)
                .show(getSupportFragmentManager());
        IvyServiceUtil.getUserInfo(new OnRequestListener<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                // The loading dialog closes only after both the user info and the avatar image
                // have finished, whether or not the avatar loads (a failed user info closes it
                // at once, as no avatar load follows). These flags are never reset, so
                // when initData runs again after an avatar change, the new dialog closes as soon
                // as the user info returns.
                loadData = true;
                if (loadData && loadPicture) {
                    mDialogLoading.dismiss();
                }
                updateView(userBean);
            }

            @Override
            public void onFailure(String errorMsg) {
                loadData = true;
                // No avatar load follows a failure, so the dialog closes here.
                mDialogLoading.dismiss();
                UIUtils.showShort(errorMsg);
                KLog.e("getUserInfo onFailure: " + errorMsg);
            }
        });
    }

    /**
     * Fills the labels from the server's user record and starts the avatar load, whose listener
     * completes the loading-dialog handshake.
     */
    private void updateView(UserBean userInfo) {
        mTextViewUserEditNickName.setText(userInfo.getName());
        // Only the value 1 shows 男; any other value, including 0, shows 女, which matches the 1 and
        // 2 that updateSex sends.
        mTextViewUserEditSex.setText(userInfo.getSex() == 1 ? "男" : "女");
        KLog.e("updateView: mobile=============" + userInfo.getMobile());
        KLog.e("getAvatar: getAvatar=============" + userInfo.getAvatar());
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            // The mobile string is parsed as a number so toPlainString can print it without an
            // exponent, e.g. "1.3800138E10" prints as 13800138000; the string must hold a decimal
            // number, or the constructor throws NumberFormatException.
            BigDecimal bigDecimal = new BigDecimal(userInfo.getMobile());
            mTextViewUserEditPhoneNumber.setText(bigDecimal.toPlainString());
        } else {
            // An empty or null mobile shows the prompt to bind a phone number instead.
            mTextViewUserEditPhoneNumber.setText("绑定手机号");
        }
        // Appending an empty string makes the int id a CharSequence; setText(int) would treat the
        // number as a string resource id.
        mTextViewUserEditIvyId.setText(userInfo.getId() + "");

        // Glide is given the application context, so this load is not tied to the activity's
        // lifecycle. The same icon is shown while loading and on error, and both listener methods
        // return false so Glide still puts that result into the view.
        Glide.with(IvyApp.getInstance().getApplicationContext()).load(userInfo.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.ic_avatar).error(R.mipmap.ic_avatar).centerCrop()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadPicture = true;
                if (loadData && loadPicture) {
                    mDialogLoading.dismiss();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadPicture = true;
                if (loadData && loadPicture) {
                    mDialogLoading.dismiss();
                }
                return false;
            }
        }).into(mImageViewUserEditAvatar);
    }


    /**
     * Row 0 is the camera and row 1 is the gallery. Without the permissions the camera row stops
     * after the request, and onRequestPermissionsResult resumes the flow with code 15657.
     */
    private void updateAvatar() {

        String[] items = {"拍照", "从相册中选取"};
        CircleDialog.Builder builder = new CircleDialog.Builder(this);
        builder.setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_RECORDING)) {
                        mPermissionChecker.requestPermissions(15657);
                        return;
                    }
                    checkMiUIPermission();

                } else {
                    // Only one image can be chosen, so the 15654 branch of onActivityResult reads
                    // just index 0 of the result list.
                    Matisse.from(UserEditActivity.this)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(1)//图片选择的最多数量
                            .theme(R.style.Matisse_Dracula)
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new PicassoEngine())
                            .forResult(15654);


                }
            }
        });
        builder.setItemsManualClose(false)
                .setNegative("取消", null)
                .show();
    }

    /**
     * The row position maps to the server's sex code as position + 1, so row 0 (男) sends 1 and row
     * 1 (女) sends 2.
     */
    private void updateSex() {
        String[] items = {"男", "女"};
        CircleDialog.Builder builder = new CircleDialog.Builder(this);
        builder.setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                IvyServiceUtil.updateUserSex(new OnRequestListener<List<String>>() {
                    @Override
                    public void onResponse(List<String> strings) {
                        UIUtils.showShort("性别修改成功");
                        // The label uses the same mapping as the request and is only changed after
                        // the server confirms; a failure leaves the old label.
                        mTextViewUserEditSex.setText(position + 1 == 1 ? "男" : "女");

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        UIUtils.showShort(errorMsg);
                        KLog.e("updateUserSex onFailure: " + errorMsg);
                    }
                }, position + 1);
            }
        });
        builder.setItemsManualClose(false)
                .setNegative("取消", null)
                .show();
    }


    /**
     * Only code 15657, from the camera row in updateAvatar, is handled; if every permission is
     * granted the camera flow continues, otherwise the checker's dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 15657) {
            if (mPermissionChecker.hasAllPermissionsGranted(grantResults)) {
                checkMiUIPermission();
            } else {
                mPermissionChecker.showDialog();
            }
        }
    }

    /**
     * A result code other than RESULT_OK, such as a cancelled camera, crop or picker, falls
     * through every branch without doing anything, so no upload starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //拍照获取图片
            case 15653:

                if (resultCode == RESULT_OK) {

                    /*
                     * 7.0调用照相机需要将文件的Uri改为Content的形式 封装到FileProvider中
                     * */

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //通过FileProvider创建一个content类型的Uri
                        Uri imageUri = FileProvider.getUriForFile(this,
                                "com.qualaro.ivy", mPicFile);
                        // The crop input is built from the same file the camera wrote into, as a
                        // content Uri on API 24 and above and as a file Uri below it.
                        cropPhoto(imageUri);
                    } else {
                        cropPhoto(Uri.fromFile(mPicFile));
                    }
                }
                break;

            //裁剪后获取图片
            case 15652:

                // A crop that returns OK sends the fixed crop file to the upload chain; the
                // original camera file is not uploaded.
                if (resultCode == RESULT_OK) {
                    //头像剪切完毕后再上传
                    KLog.e("cut", mCutFile.getAbsolutePath());
                    getUploadToken(mCutFile.getAbsolutePath());
                }
                break;
            //相册获取图片 matisse库
            case 15654:

                if (resultCode == RESULT_OK) {
                    // Matisse returns content Uris; the upload takes a file path, so the first Uri
                    // is turned into a path through the content resolver.
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    KLog.e("onActivityResult: mSelected:" + mSelected.toString());
                    String filePathFromContentUri = IvyUtils.getFilePathFromContentUri(mSelected.get(0), getContentResolver());
                    KLog.e("onActivityResult: path:" + filePathFromContentUri);
                    //头像在此处理
                    getUploadToken(filePathFromContentUri);

                }
                break;

            default:
                break;
        }
    }


    /*
     * 从照相机获取图片
     * */
    private void getPicFromCamera() {
        mPicFile = new File(Environment.getExternalStorageDirectory().getPath(),
                System.currentTimeMillis() + ".png");
        KLog.e("拍照获取图片 " + mPicFile);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The write grant lets the camera app write the photo through the content Uri that
            // FileProvider makes for the file.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //通过FileProvider创建一个content类型的Uri
            Uri imageUri = FileProvider.getUriForFile(this,
                    "com.qualaro.ivy", mPicFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    imageUri);
            KLog.e("拍照获取图片 " + imageUri.toString());
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPicFile));
        }

        // The photo lands in mPicFile and the intent's own result data is not used; code 15653 is
        // read in onActivityResult.
        startActivityForResult(intent, 15653);

    }

    /*
     * 裁剪图片
     * */
    private void cropPhoto(Uri inputUri) {

        // A fixed name means each crop overwrites the last one, so at most one crop file is kept
        // on storage.
        mCutFile = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png");
        KLog.e("mCutFile: " + mCutFile.getPath());
        // The old file is deleted and an empty one created, so a crop that writes nothing cannot
        // leave an earlier image in place to be uploaded.
        if (mCutFile.exists()) {
            //删除旧的裁剪文件
            mCutFile.delete();
        }
        try {
            // If creating the file throws IOException, the catch only prints it, the crop is never
            // started and no upload follows.
            mCutFile.createNewFile();

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(inputUri, "image/*");
            //设置裁剪
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The crop output is always a file Uri, even on API 24 and above, unlike the camera
            // output.
            intent.putExtra("output", Uri.fromFile(mCutFile));
            startActivityForResult(intent, 15652);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first step of the upload chain: it shows the non-cancellable upload dialog, then fetches
     * a temporary storage token and passes it, with the image path, to uploadImageOssService.
     */
    private void getUploadToken(final String filePath) {
        mDialogUploading = new CircleDialog.Builder()
                .setProgressText("修改头像...")
                .setProgressStyle(1)
                .setWidth(0.3f)
                .setCanceledOnTouchOutside(false)
                .show(getSupportFragmentManager());

        IvyServiceUtil.getUploadToken(new OnRequestListener<AliOssToken>() {
            @Override
            public void onResponse(AliOssToken aliOssToken) {
                KLog.e("token获取成功 onResponse: " + aliOssToken.toString());
                uploadImageOssService(aliOssToken, filePath);

            }

            @Override
            public void onFailure(String errorMsg) {
                UIUtils.showShort(errorMsg);
                KLog.e("getUploadToken onFailure: errorMsg=" + errorMsg);
                mDialogUploading.dismiss();
            }
        });


    }

    /**
     * Builds an object storage client from the token's three credential parts and endpoint, then
     * uploads the file asynchronously to the token's bucket under the token's path plus ".png".
     */
    private void uploadImageOssService(final AliOssToken aliOssToken, String filePath) {

        KLog.e("uploadImageOssService", "头像文件是否存在：" + new File(filePath).exists());
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliOssToken.getAccessKeyId(), aliOssToken.getAccessKeySecret(), aliOssToken.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        // The client waits 15 seconds to connect and 15 seconds on the socket, runs at most 5
        // requests at once and retries a failed request at most twice.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        conf.setHttpDnsEnable(true);//开启HttpDNS
        conf.setUserAgentMark(IvyUtils.getClientSystem()); //避免UA设置为空
        OSSLog.enableLog();
        OSS oss = new OSSClient(getApplicationContext(), aliOssToken.getEndpoint(), credentialProvider);
        PutObjectRequest put = new PutObjectRequest(aliOssToken.getBuckName(), aliOssToken.getXPath() + ".png", filePath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; the upload dialog shows no percentage.
                KLog.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });


        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>()

        {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String avatarUrl = "http://" + aliOssToken.getBuckName() + "." + aliOssToken.getEndpoint() + "/" + aliOssToken.getXPath() + ".png";

                KLog.e("onSuccess", avatarUrl);
                // Success does not close mDialogUploading here; uploadAvatar closes it once the
                // server has the new URL.
                uploadAvatar(avatarUrl);
            }

            // Either exception or both may be present; each one that is present gets logged and
            // shown as a toast before the dialog closes.
            @Override
            public void onFailure(PutObjectRequest request, ClientException
                    clientException, ServiceException serviceException) {
                // 请求异常。
                if (clientException != null) {

                    // 本地异常如网络异常等。
                    clientException.printStackTrace();
                    String message = clientException.getMessage();
                    UIUtils.showShort(clientException.getMessage());
                    KLog.e("onFailure: " + message);


                }
                if (serviceException != null) {
                    // 服务异常。
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                    UIUtils.showShort(serviceException.getRawMessage());
                }
                // Every path in the token, upload and avatar chain must close mDialogUploading, or
                // the non-cancellable progress dialog stays up.
                mDialogUploading.dismiss();

            }
        });


    }

    /**
     * Saves the uploaded URL as the user's avatar on the server. On success it posts a
     * MessageEvent for any other subscribers and reloads the profile with initData, so the new
     * avatar shows here.
     */
    private void uploadAvatar(String avatarUrl) {

        IvyServiceUtil.updateAvatar(new OnRequestListener<UserBean.BackgroundBean>() {
            @Override
            public void onResponse(UserBean.BackgroundBean backgroundBean) {
                UIUtils.showShort("头像更改成功");
                EventBus.getDefault().post(new MessageEvent());

                initData();
                // The upload dialog closes after initData has opened its own loading dialog, so
                // the screen stays covered until the reload finishes.
                mDialogUploading.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                UIUtils.showShort(errorMsg);
                KLog.e("updateAvatar onFailure: " + errorMsg);
                mDialogUploading.dismiss();
            }
        }, avatarUrl);


    }

    /**
     * onStart runs each time the activity becomes visible, and EventBus throws if the same
     * subscriber is registered twice, hence the check.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering only here keeps events flowing while this screen is in the background, for
        // example while the nickname or phone editor is on top.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the label can be updated directly; an event with an empty
     * nickname leaves the label unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNameEvent(MessageEvent messageEvent) {
        KLog.e("EventBus_TAG_" + TAG, "onUserNameEvent======================");
        if (!TextUtils.isEmpty(messageEvent.getNickName())) {
            mTextViewUserEditNickName.setText(messageEvent.getNickName());
        }
    }


    /**
     * Also delivered on the main thread; an empty mobile leaves the phone label as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMobileEvent(UserEditMobileEvent userEditMobileEvent) {
        KLog.e("EventBus_TAG_" + TAG, "onUserNameEvent======================");
        if (!TextUtils.isEmpty(userEditMobileEvent.getMobile())) {
            mTextViewUserEditPhoneNumber.setText(userEditMobileEvent.getMobile());
        }
    }

    public void checkMiUIPermission() {
        // On non-MIUI devices the camera opens directly. On MIUI the camera app-op must not be
        // MODE_IGNORED, or the permission dialog leads to the app's settings, where MIUI allows it
        // (asking for the granted permission again would come back here without end).
        if (isMIUI()) {
            if (initMiuiPermission()) {
                getPicFromCamera();
            }
            else  {
                mPermissionChecker.showDialog();

            }
        } else {
            getPicFromCamera();
        }


    }

    /**
     * MIUI下相机权限是否未被忽略
     */
    public boolean initMiuiPermission() {


        // Always returns true below API 23, where the camera permission is granted at install,
        // so on MIUI devices at that level checkMiUIPermission opens the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager ops = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            String packageName = getPackageName();
            int uid = Binder.getCallingUid();
            int cameraOpMode = ops.checkOp("android:camera", uid, packageName);

            return cameraOpMode != AppOpsManager.MODE_IGNORED;
        }
        return true;


    }

    /**
     * 手机是否是小米手机
     */
    public boolean isMIUI() {
        String device = Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + device);
        if (device.equals("Xiaomi")) {
            System.out.println("this is a xiaomi device");
            Properties prop = new Properties();
            try {
                prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null;
        } else {
            return false;
        }
    }


}
