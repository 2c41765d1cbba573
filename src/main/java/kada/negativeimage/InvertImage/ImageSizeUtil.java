package kada.negativeimage.InvertImage;

import android.content.Context;

/** Largest image side worth editing, by the memory the app may use. */
public final class ImageSizeUtil {

    public static int getMaxSize(Context context, String quality) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        return maxMemory >= 192L * 1024 * 1024 ? 2048 : maxMemory >= 96L * 1024 * 1024 ? 1600 : 960;
    }
}
