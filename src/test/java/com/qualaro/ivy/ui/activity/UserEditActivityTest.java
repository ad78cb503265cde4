/*
 * Tests the profile edit screen for a registered, logged-in user against the in-process server.
 * open builds the activity and idles 1 s for the profile load. tapDialogItem clicks an item in the
 * last list dialog, and me() reads the stored profile back from getUserInfo. The avatar tests
 * write the files that a camera, crop tool or gallery would write, then deliver those apps'
 * results to the screen. Each test then compares the bytes fetched from the uploaded avatar URL
 * with the bytes it wrote.
 */
package com.qualaro.ivy.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.response.UserTokenBean;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import ivydevice.IvyMediaProvider;
import ivyserver.IvyServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserEditActivityTest {

    private IvyServer server;
    private String mobile;

    @Before
    public void setUp() {
        server = Host.start();
        mobile = TestLogin.registered();
        // registered() returns the mobile of a new account, and as() logs that account in on the
        // app.
        TestLogin.as(mobile);
    }

    private UserEditActivity open() {
        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        Host.idle(1000);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps an item of the list dialog (CircleDialog's items) shown last. */
    private static void tapDialogItem(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = EditHost.find(dialog.getWindow().getDecorView(), ListView.class);
        // The position doubles as the row id, and no row view is passed.
        list.performItemClick(null, position, position);
        Host.idle(200);
    }

    private JsonObject me() {
        return new JsonParser().parse(server.call("getUserInfo", UserInfoManager.getTicket())).getAsJsonObject()
                .getAsJsonObject("data");
    }

    /** A real PNG picture, as a camera, crop tool or gallery would hold. */
    private static byte[] png(int size, Color color) throws Exception {
        // Columns below size / 2 take the given colour and the rest are white. For size 640,
        // columns 0-319 are coloured and 320-639 are white.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, x < size / 2 ? color.getRGB() : Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Waits for the token, OSS upload and updateAvatar round trips; returns the uploaded avatar's bytes. */
    private byte[] uploadedAvatar() throws Exception {
        // Waits up to 6 s for the success toast that follows the token, upload and updateAvatar
        // calls.
        Host.until(null, () -> "头像更改成功".equals(ShadowToast.getTextOfLatestToast()), 6000);
        assertEquals("头像更改成功", ShadowToast.getTextOfLatestToast());
        String avatar = me().get("avatar").getAsString();
        // The stored avatar must be an /upload/ URL under the "ivy." host of the server's OSS
        // endpoint.
        assertTrue(avatar, avatar.startsWith("http://ivy." + server.ossEndpoint() + "/upload/"));
        try (InputStream in = new URL(avatar).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void loadsTheEditableProfile() {
        // Built directly and idled 1.5 s: by then the loading dialog has been shown and closed.
        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        Host.idle(1500);
        assertTrue(EditHost.dialogTexts().contains("加载中..."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The default nickname is "用户" followed by the mobile from index 7 on; for an eleven-digit
        // mobile, that is its last four digits.
        assertEquals("用户" + mobile.substring(7), text(activity, R.id.textView_user_edit_nickName));
        assertEquals("男", text(activity, R.id.textView_user_edit_sex));
        assertEquals(mobile, text(activity, R.id.textView_user_edit_phoneNumber));
        // The id row shows the logged-in uid.
        assertEquals(String.valueOf(UserInfoManager.getUid()), text(activity, R.id.textView_user_edit_ivyId));
    }

    @Test
    public void aFailedProfileLoadClosesTheLoadingDialog() {
        Host.app().getSharedPreferences("ivy_settings", 0).edit().putString("api_base_url", "http://127.0.0.1:1/").commit();
        open();
        Host.until("the failure", () -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertTrue(EditHost.dialogTexts().contains("加载中..."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changesTheAvatarWithTheCameraAndItsCrop() throws Exception {
        UserEditActivity activity = open();
        EditHost.click(activity, R.id.imageView_userEdit_avatar);
        assertTrue(EditHost.dialogTexts().contains("从相册中选取"));
        // Item 0 is the camera.
        tapDialogItem(0);
        Intent capture = Host.nextStarted();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes its photo into the file behind the app's FileProvider uri (external-path ".").
        assertEquals("content://com.qualaro.ivy/external/", photo.toString().replace(photo.getLastPathSegment(), ""));
        // The photo is written at the external storage root under the uri's last path segment,
        // matching the provider mapping asserted above.
        Files.write(new File(Environment.getExternalStorageDirectory(), photo.getLastPathSegment()).toPath(), png(640, Color.BLUE));
        // The result carries no data, so the activity must work from the uri it handed to the
        // camera.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = Host.nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The crop request asks for a 300-pixel-wide output.
        assertEquals(300, crop.getIntExtra("outputX", 0));
        // The crop tool writes the 300x300 square into the file it was given.
        byte[] square = png(300, Color.RED);
        // The crop's output extra is a file uri, so its path is written to directly.
        Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), square);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertArrayEquals(square, uploadedAvatar());
        // A "修改头像..." dialog was shown while the upload ran.
        assertTrue(EditHost.dialogTexts().contains("修改头像..."));
    }

    @Test
    public void changesTheAvatarWithAPictureFromTheGallery() throws Exception {
        // Registers the test media provider under MediaStore's authority so that Matisse can list
        // the file written to DCIM/Camera.
        Robolectric.setupContentProvider(IvyMediaProvider.class, MediaStore.AUTHORITY);
        byte[] picture = png(200, Color.GREEN);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.png");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), picture);
        UserEditActivity activity = open();
        EditHost.click(activity, R.id.imageView_userEdit_avatar);
        tapDialogItem(1);
        Intent pick = Host.nextStarted();
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        assertTrue(Host.texts(picker).contains("IMG_0001.png"));
        ListView list = EditHost.find(picker.getWindow().getDecorView(), ListView.class);
        // Picking the first entry finishes the picker; its result code and intent are then passed
        // back to the edit screen.
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertArrayEquals(picture, uploadedAvatar());
    }

    @Test
    public void changesTheSex() {
        UserEditActivity activity = open();
        EditHost.click(activity, R.id.layout_user_edit_sex);
        // Item 1 of the sex dialog is female, which the server stores as sex 2.
        tapDialogItem(1);
        Host.idle(800);
        assertEquals("性别修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("女", text(activity, R.id.textView_user_edit_sex));
        assertEquals(2, me().get("sex").getAsInt());
    }

    @Test
    public void opensTheNicknameMobileAndIvyIdEditors() {
        UserEditActivity activity = open();
        EditHost.click(activity, R.id.layout_user_edit_nickName);
        assertEquals(UserNameEditActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        EditHost.click(activity, R.id.layout_user_edit_phoneNumber);
        assertEquals(UserMobileEditActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        EditHost.click(activity, R.id.layout_user_edit_ivyId);
        Intent ivyId = Host.nextStarted();
        assertEquals(UserIvyIdEditActivity.class.getName(), ivyId.getComponent().getClassName());
        UserIvyIdEditActivity editor = Host.launch(ivyId);
        // The id editor's confirm button only shows a toast.
        EditHost.click(editor, R.id.textView_userIvyIdEdit_sure);
        assertEquals("暂时没有修改微影号接口，请询问后台相关人员确认", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void anAccountWithoutAMobileOffersToBindOne() {
        // newWeChatLogin with a unique code (the current nanoTime) creates an account with no
        // mobile, and its token is saved as the current user.
        JsonObject token = new JsonParser().parse(server.call("newWeChatLogin", null, "code", "wx" + System.nanoTime()))
                .getAsJsonObject().getAsJsonObject("data");
        UserInfoManager.saveUser(new Gson().fromJson(token, UserTokenBean.class));
        UserEditActivity activity = open();
        assertEquals("绑定手机号", text(activity, R.id.textView_user_edit_phoneNumber));
    }

    @Test
    public void aRefusedCameraShowsThePermissionDialogInsteadOfTheCamera() {
        // With CAMERA denied, choosing the camera requests that permission with code 15657.
        // Denying it shows a tip dialog, and no image-capture intent is ever started.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.CAMERA);
        UserEditActivity activity = open();
        EditHost.click(activity, R.id.imageView_userEdit_avatar);
        tapDialogItem(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(15657, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        activity.onRequestPermissionsResult(15657, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Host.idle(100);
        assertTrue(EditHost.dialogTexts().contains("提示"));
        for (Intent started = Host.nextStarted(); started != null; started = Host.nextStarted()) {
            assertFalse("android.media.action.IMAGE_CAPTURE".equals(started.getAction()));
        }
    }
}
