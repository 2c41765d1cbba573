package org.galmerix.lib.filter.listener;

import android.graphics.Bitmap;

/** Answer of GpuFilterExecutor.asyncFilter, on the main thread. */
public interface OnFilterFinishListener {
    void onFilterFinish(Bitmap bitmap);
}
