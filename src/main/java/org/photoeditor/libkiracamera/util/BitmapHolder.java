package org.photoeditor.libkiracamera.util;

import android.graphics.Bitmap;

/** Hands a picture from one camera screen to the next (too big for an intent extra). */
public class BitmapHolder {
    public static Bitmap bitmap;
}
