package org.galmerix.instafilter;

import android.graphics.Bitmap;

import org.galmerix.lib.filter.gpu.GpuFilterExecutor;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.listener.OnPostFilteredListener;

/** Filters a bitmap off the main thread and hands the result to the listener on it. */
public final class FilterHelper {

    public static void applyFilterAsync(Bitmap src, GPUImageFilter filter, OnPostFilteredListener listener) {
        GpuFilterExecutor.asyncFilter(src, filter, new FilterHelper$2(listener));
    }
}
