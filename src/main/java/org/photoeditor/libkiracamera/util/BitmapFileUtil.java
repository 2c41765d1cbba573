package org.photoeditor.libkiracamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.galmerix.lib.bitmap.AsyncBitmapLoader;

/** Picture files for the camera screens. */
public class BitmapFileUtil {

    /** The picture at uri at about the size of the camera's pictures (longest side 1280); null if unreadable. */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        return AsyncBitmapLoader.decode(context, uri, 1280);
    }
}
