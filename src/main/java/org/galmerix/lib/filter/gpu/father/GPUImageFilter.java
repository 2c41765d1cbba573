package org.galmerix.lib.filter.gpu.father;

import android.graphics.Bitmap;

/**
 * Base of every filter, computed on the CPU (no GL here). Contract for subclasses:
 * apply(Bitmap) changes a mutable ARGB_8888 bitmap in place; by default it reads the pixels,
 * hands them to filterPixels and writes them back. Override filterPixels for per-pixel work
 * (ARGB ints, changed in place) or apply(Bitmap) for canvas drawing. filter(Bitmap) returns a
 * filtered copy and leaves its input untouched. The base filter leaves pixels as they are.
 */
public class GPUImageFilter {

    public Bitmap filter(Bitmap src) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        apply(out);
        return out;
    }

    public void apply(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        filterPixels(pixels, w, h);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    protected void filterPixels(int[] pixels, int width, int height) {
    }

    /** Maps the red, green and blue of each pixel through its 256-entry table; alpha stays. */
    protected static void mapChannels(int[] pixels, int[] r, int[] g, int[] b) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | (r[(p >> 16) & 0xff] << 16) | (g[(p >> 8) & 0xff] << 8) | b[p & 0xff];
        }
    }

    /** Releases what the filter holds; a CPU filter holds nothing unless a subclass says so. */
    public void destroy() {
    }
}
