package org.galmerix.instafilter;

import android.graphics.Bitmap;

import org.galmerix.lib.filter.gpu.GpuFilterExecutor;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.listener.OnFilterFinishListener;
import org.galmerix.lib.filter.listener.OnPostFilteredListener;

/** Filters a bitmap off the main thread and hands the result to the listener on it. */
public final class FilterHelper {

    public static void applyFilterAsync(Bitmap src, GPUImageFilter filter, OnPostFilteredListener listener) {
        GpuFilterExecutor.asyncFilter(src, filter, new PostFilteredForwarder(listener));
    }

    /** Forwards the executor's answer to the OnPostFilteredListener of FilterHelper's callers. */
    public static final class PostFilteredForwarder implements OnFilterFinishListener {
        private final OnPostFilteredListener listener;

        public PostFilteredForwarder(OnPostFilteredListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFilterFinish(Bitmap bitmap) {
            listener.postFiltered(bitmap);
        }
    }
}
