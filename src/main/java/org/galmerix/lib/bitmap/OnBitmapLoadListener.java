package org.galmerix.lib.bitmap;

import android.graphics.Bitmap;

/** Receives a loaded bitmap (null when loading failed), on the main thread. */
public interface OnBitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
