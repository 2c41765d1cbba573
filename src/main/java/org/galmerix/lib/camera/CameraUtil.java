package org.galmerix.lib.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public final class CameraUtil {
    /**
     * Uri of a camera result: its data Uri, else its "data" thumbnail written to
     * .tmpb/camera_thumb.jpg in external storage; null when there is neither.
     */
    public static Uri getImageUri(Intent data) {
        if (data.getData() != null) {
            return data.getData();
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".tmpb/camera_thumb.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
