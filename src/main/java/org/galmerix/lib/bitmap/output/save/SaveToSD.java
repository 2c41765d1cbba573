package org.galmerix.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import kada.negativeimage.InvertImage.MediaScanHelper;

/** Saves a bitmap as a new, time-named JPEG file in PICTURES_APP_FOLDER; the file is then scanned. */
public final class SaveToSD {
    /** The folder named like the app under the device's pictures directory. */
    public static final String PICTURES_APP_FOLDER = "pictures_app_folder";

    public static void saveBitmap(Context context, Bitmap bitmap, String folder, Bitmap.CompressFormat format,
                                  final OnSaveListener listener) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        String path = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
        MediaScanHelper.saveAndScan(context, bitmap, path, format, new SaveListener() {
            @Override
            public void onSaved(String path, Uri uri) {
                listener.onSaveDone(path, uri);
            }

            @Override
            public void onSaveFailed(Exception e) {
                listener.onSavingException(e);
            }
        });
    }
}
