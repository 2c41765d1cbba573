package org.galmerix.lib.resource;

import android.graphics.Bitmap;

/** Receives a resource's icon once it is ready. */
public interface OnIconLoadedListener {
    void onIconLoaded(Bitmap bitmap);
}
