// Stand-in for the native audio utilities: the native code cannot load here, so initialising only reports
// that audio is handled without it.
package org.aurona.audioutils.jninative;

import android.util.Log;

import org.cynefen.mediautils.config.NativeConfig;

public final class AudioNativeUtils {
    public static void initConfig(NativeConfig nativeConfig) {
        Log.i("AudioNativeUtils", "native audio library not available");
    }
}
