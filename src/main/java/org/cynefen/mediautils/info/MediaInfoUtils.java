/*
 * Reads a file's duration, video size and rotation into a MediaInfo through a short-lived
 * MediaMetadataRetriever, which is always released. Missing or unparseable fields become 0, while
 * a null path or a retriever failure gives null.
 */
package org.cynefen.mediautils.info;

import android.media.MediaMetadataRetriever;

/** Reads a media file's metadata through MediaMetadataRetriever. */
public final class MediaInfoUtils {

    /** Returns null when the file cannot be read. */
    public static MediaInfo read(String path) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            MediaInfo info = new MediaInfo();
            info.durationMs = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /** Releases the retriever, whose release() may throw on API 29+. */
    public static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    private static int toInt(String s) {
        try {
            // Trims before parsing; a null value, or one that isn't an int such as a fractional
            // number, yields 0.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
