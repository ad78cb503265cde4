/*
 * Probes each video that is set for its duration, then posts the prepared callback.
 */
package ivydevice;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Decoder stand-in for VideoView: a set video gets its real duration and, as on a device, the
 * OnPreparedListener is called afterwards (from the main looper) with a prepared MediaPlayer.
 */
@Implements(VideoView.class)
public class IvyShadowVideoView extends ShadowVideoView {

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        prepare(path);
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        prepare(uri == null ? null : ("file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : uri.toString()));
    }

    private void prepare(final String source) {
        final IvyDevice.Info info = IvyDevice.probe(IvyDevice.local(source));
        setDuration(info == null ? -1 : (int) info.durationMs);
        if (info == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MediaPlayer.OnPreparedListener listener = getOnPreparedListener();
                if (listener == null) {
                    return;
                }
                // The listener gets a new MediaPlayer rather than the view's own player, as it
                // would on a device.
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(source);
                    mp.prepare();
                } catch (Exception e) {
                    return;
                }
                listener.onPrepared(mp);
            }
        });
    }
}
