/*
 * Fills the shadow's metadata from a probe of the file at setDataSource, so later extractMetadata
 * and frame calls see the file's own duration and size.
 */
package ivydevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Decoder stand-in for MediaMetadataRetriever: metadata and frames of a local (or fetched http) file come from
 * ffprobe/ffmpeg (values registered by a test still win).
 */
@Implements(MediaMetadataRetriever.class)
public class IvyShadowMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        IvyDevice.Info info = IvyDevice.probe(path);
        if (info == null) {
            throw new IllegalArgumentException("setDataSource failed: " + path);
        }
        this.path = path;
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.durationMs));
        if (info.hasAudio) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        if (info.hasVideo) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.width));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.height));
            // Rotation is always given as 0, where a device reports the rotation stored in the
            // file.
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
        super.setDataSource(path);
    }

    /** An http(s) source is fetched first and then read like a file. */
    @Implementation
    @Override
    protected void setDataSource(String uri, Map<String, String> headers) {
        String local = IvyDevice.local(uri);
        if (local != null && local.equals(uri)) {
            super.setDataSource(uri, headers);
        } else {
            setDataSource(local == null ? uri : local);
        }
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            setDataSource(uri.getPath());
        } else {
            super.setDataSource(context, uri);
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap b = super.getFrameAtTime(timeUs, option);
        return b != null || path == null ? b : IvyDevice.frame(path, timeUs);
    }

    @Implementation
    @Override
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap b = super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        if (b != null || path == null) {
            return b;
        }
        Bitmap f = IvyDevice.frame(path, timeUs);
        return f == null ? null : Bitmap.createScaledBitmap(f, dstWidth, dstHeight, true);
    }
}
