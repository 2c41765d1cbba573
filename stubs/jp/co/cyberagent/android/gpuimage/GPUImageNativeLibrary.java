// Stand-in for GPUImage's native library: the native code cannot load here, so initialising only keeps the
// config and reports that filters run without it (they compute in Java, see GPUImageFilter).
package jp.co.cyberagent.android.gpuimage;

import android.util.Log;

import org.cynefen.mediautils.config.NativeConfig;

public final class GPUImageNativeLibrary {
    static NativeConfig config;

    public static void initGpuNativeLibrary(NativeConfig nativeConfig) {
        config = nativeConfig;
        Log.i("GPUImageNativeLibrary", "native GPU library not available; filters run in Java");
    }
}
