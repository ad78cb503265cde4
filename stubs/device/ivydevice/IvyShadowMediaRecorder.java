package ivydevice;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Device stand-in for the camcorder/microphone: stop() writes what the device would have recorded
 * into the output file, a test pattern (and tone) of the recorded length, at the set video size
 * (portrait when the orientation hint is 90 or 270). Paused time is left out.
 */
@Implements(MediaRecorder.class)
public class IvyShadowMediaRecorder extends ShadowMediaRecorder {
    private final IvyDevice.Stopwatch stopwatch = new IvyDevice.Stopwatch();
    private int orientationHint;
    private boolean recording;

    @Implementation
    protected void setOrientationHint(int degrees) {
        orientationHint = degrees;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        stopwatch.start();
        recording = true;
    }

    @Implementation
    protected void pause() {
        stopwatch.pause();
    }

    @Implementation
    protected void resume() {
        stopwatch.resume();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (!recording) {
            throw new IllegalStateException("stop() called before start()");
        }
        recording = false;
        String path = getOutputPath();
        if (path == null) {
            return;
        }
        boolean video = getVideoSource() > 0;
        boolean audio = getAudioSource() > 0;
        int w = getVideoWidth() > 0 ? getVideoWidth() : 640;
        int h = getVideoHeight() > 0 ? getVideoHeight() : 480;
        if (orientationHint % 180 == 90) {
            int t = w;
            w = h;
            h = t;
        }
        if (!IvyDevice.writeClip(path, stopwatch.elapsedMs(), w, h, video, audio)) {
            throw new RuntimeException("stop failed: could not write " + path);
        }
    }
}
