// Stand-in for GPUImage's native library: the native code cannot load here, so initialising only reports
// that filters run without it (they compute in Java, see GPUImageFilter).
package jp.co.cyberagent.android.gpuimage;

import android.util.Log;

import org.cynefen.mediautils.config.NativeConfig;

public final class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(NativeConfig nativeConfig) {
        Log.i("GPUImageNativeLibrary", "native GPU library not available; filters run in Java");
    }
}
