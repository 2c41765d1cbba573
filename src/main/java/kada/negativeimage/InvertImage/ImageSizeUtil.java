package kada.negativeimage.InvertImage;

import android.content.Context;

/** Largest image side worth editing, by quality and by the memory the app may use. */
public final class ImageSizeUtil {

    /** "high" gives the full size the memory allows; any other quality half of it. */
    public static int getMaxSize(Context context, String quality) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        int size = maxMemory >= 192L * 1024 * 1024 ? 2048 : maxMemory >= 96L * 1024 * 1024 ? 1600 : 960;
        return "high".equals(quality) ? size : size / 2;
    }
}
