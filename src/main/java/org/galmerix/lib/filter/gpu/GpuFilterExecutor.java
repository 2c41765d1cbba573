package org.galmerix.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.listener.OnFilterFinishListener;

/** Filters a bitmap on a worker thread and answers on the main thread (null when
 * filtering failed); the source is left as it is. */
public final class GpuFilterExecutor {

    public static void asyncFilter(final Bitmap src, final GPUImageFilter filter, final OnFilterFinishListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap out = null;
                try {
                    synchronized (src) {
                        out = filter.filter(src);
                    }
                } catch (Throwable e) {
                    // answered with null: the caller sees the failure
                }
                final Bitmap result = out;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFilterFinish(result);
                    }
                });
            }
        }).start();
    }
}
