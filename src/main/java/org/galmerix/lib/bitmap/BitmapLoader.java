package org.galmerix.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** The one asset bitmap loader. */
public final class BitmapLoader {

    /** Decodes an asset file; null when it is missing or not an image. */
    public static Bitmap load(Resources res, String fileName) {
        try {
            InputStream in = res.getAssets().open(fileName);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
