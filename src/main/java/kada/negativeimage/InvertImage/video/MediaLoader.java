package kada.negativeimage.InvertImage.video;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import org.cynefen.mediautils.info.MediaInfo;
import org.cynefen.mediautils.info.MediaInfoUtils;
import org.galmerix.lib.media.BMMediaItemRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lists the device's videos and turns a pick into a BMMediaItemRes; also grabs video frames. */
public final class MediaLoader {
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION};

    /** The MediaStore videos, newest first. */
    public static List<MediaItemInfo> queryVideos(Context context) {
        List<MediaItemInfo> list = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                MediaItemInfo info = new MediaItemInfo();
                info.fromGallery = true;
                info.id = c.getLong(0);
                info.path = c.getString(1);
                info.duration = c.getLong(2);
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Reads the pick's row again from MediaStore; null when the row or its file is gone. */
    public static BMMediaItemRes loadItem(Context context, MediaItemInfo info) {
        Cursor c = context.getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, info.id), COLUMNS,
                null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst() || c.getString(1) == null || !new File(c.getString(1)).exists()) {
                return null;
            }
            BMMediaItemRes res = new BMMediaItemRes(c.getString(1));
            res.duration = c.getLong(2);
            return res;
        } finally {
            c.close();
        }
    }

    /** A pick known by its path only; null when the file does not exist. */
    public static BMMediaItemRes loadItemDirect(Context context, MediaItemInfo info) {
        if (info.path == null || !new File(info.path).exists()) {
            return null;
        }
        BMMediaItemRes res = new BMMediaItemRes(info.path);
        res.duration = info.duration;
        return res;
    }

    /** Fills in duration and rotation from each file's own metadata (runs off the main thread). */
    public static void prepareItems(List<BMMediaItemRes> items) {
        for (BMMediaItemRes item : items) {
            MediaInfo mi = MediaInfoUtils.read(item.getPath());
            if (mi != null) {
                if (mi.durationMs > 0) {
                    item.duration = mi.durationMs;
                }
                item.rotation = mi.rotation;
            }
        }
    }

    /** The frame at timeMs scaled to width x height, or null when it cannot be decoded. */
    public static Bitmap extractFrame(String path, long timeMs, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            return Bitmap.createScaledBitmap(frame, width, height, true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            MediaInfoUtils.release(retriever);
        }
    }
}
