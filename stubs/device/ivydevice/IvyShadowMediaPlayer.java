package ivydevice;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * Decoder stand-in for MediaPlayer: a file (or an http(s) source, fetched first) is played with
 * its real duration, as ffprobe reports it; a source that is not media fails like on a device.
 */
@Implements(MediaPlayer.class)
public class IvyShadowMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        DataSource ds = DataSource.toDataSource(path);
        if (getMediaInfo(ds) == null) {
            IvyDevice.Info info = IvyDevice.probe(IvyDevice.local(path));
            if (info == null) {
                throw new IOException("setDataSource failed: not a media source: " + path);
            }
            addMediaInfo(ds, new MediaInfo((int) info.durationMs, 0));
        }
        super.setDataSource(path);
    }
}
