package org.galmerix.lib.bitmap;

import android.graphics.Bitmap;

/** Shrinks bitmaps to a longest side. */
public final class BitmapScaler {

    /** The bitmap itself when its longer side is at most maxSize, else a scaled-down copy. */
    public static Bitmap scale(Bitmap bitmap, int maxSize) {
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        return BitmapUtil.scaleToSize(bitmap, maxSize);
    }
}
