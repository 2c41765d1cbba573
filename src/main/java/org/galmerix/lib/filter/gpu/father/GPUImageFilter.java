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

    /** Releases what the filter holds; a CPU filter holds nothing unless a subclass says so. */
    public void destroy() {
    }
}
