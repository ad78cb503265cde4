/*
 * Supplies two cameras when none is registered, fixed zoom keys and an autofocus that reports
 * success.
 */
package ivydevice;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Device stand-in for the phone's cameras: unless a test added its own, there are two, 0 at the back and 1 at the
 * front (sensors mounted at 90 and 270 degrees); autofocus completes (successfully, from the main looper) and the
 * parameters offer zoom, as on a phone.
 */
@Implements(Camera.class)
public class IvyShadowCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    private static void ensureCameras() {
        if (ShadowCamera.getNumberOfCameras() == 0) {
            ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
            ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        }
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    @Implementation
    protected static int getNumberOfCameras() {
        ensureCameras();
        return ShadowCamera.getNumberOfCameras();
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        ensureCameras();
        ShadowCamera.getCameraInfo(cameraId, cameraInfo);
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters params = super.getParameters();
        if (params.get("zoom-supported") == null) {
            params.set("zoom-supported", "true");
            // The zoom range is fixed at 0 to 10, where a device reports its own maximum.
            params.set("max-zoom", "10");
            params.set("zoom", "0");
        }
        return params;
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (hasRequestedAutoFocus()) {
                    // Focus always succeeds here, while a device can pass false to the callback.
                    invokeAutoFocusCallback(true, camera);
                }
            }
        });
    }
}
