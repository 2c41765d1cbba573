/*
 * A process-wide singleton that lists the paintable filters for the picker and maps a
 * GPUFilterType to a new filter instance. The list is built once, lazily, under the instance lock,
 * and every caller gets the same list object. createFilter builds a new object per call, so each
 * time range gets its own filter. Invert, grey and sepia are computed per pixel by the nested
 * PixelFilter.
 */
package org.cynefen.lib.filter.gpu.funcfilter.manager;

import android.content.Context;

import org.cynefen.lib.filter.gpu.funcfilter.item.FilterItem;
import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.galmerix.lib.filter.gpu.adjust.ContrastFilter;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.photoeditor.libkiracamera.filter.VignetteFilter;

import java.util.ArrayList;
import java.util.List;

import kada.negativeimage.InvertImage.cam.ToneFilter;

/** The filters offered for painting over a video, and the filter each kind stands for. */
public final class FilterItemManager {
    private static final FilterItemManager instance = new FilterItemManager();
    private List<FilterItem> items;

    public static FilterItemManager getInstance() {
        return instance;
    }

    public synchronized List<FilterItem> getFilterItems(Context context) {
        if (items == null) {
            items = new ArrayList<>();
            items.add(new FilterItem("Invert", GPUFilterType.INVERT, 0xff3f51b5));
            items.add(new FilterItem("Gray", GPUFilterType.GRAYSCALE, 0xff757575));
            items.add(new FilterItem("Sepia", GPUFilterType.SEPIA, 0xff8d6e63));
            items.add(new FilterItem("Bright", GPUFilterType.BRIGHTNESS, 0xffffa000));
            items.add(new FilterItem("Contrast", GPUFilterType.CONTRAST, 0xff00897b));
            items.add(new FilterItem("Vignette", GPUFilterType.VIGNETTE, 0xff6a1b9a));
        }
        return items;
    }

    /**
     * Types other than the six listed get a plain GPUImageFilter.
     */
    public GPUImageFilter createFilter(Context context, GPUFilterType type) {
        switch (type) {
            case INVERT:
                return new PixelFilter(0);
            case GRAYSCALE:
                return new PixelFilter(1);
            case SEPIA:
                return new PixelFilter(2);
            case BRIGHTNESS:
                return new ToneFilter(0.2f);
            case CONTRAST:
                return new ContrastFilter(1.5f);
            case VIGNETTE:
                return new VignetteFilter(context);
            default:
                return new GPUImageFilter();
        }
    }

    /** Per-pixel colour maps: 0 negative, 1 grey (luma), 2 sepia. */
    private static final class PixelFilter extends GPUImageFilter {
        private final int kind;

        PixelFilter(int kind) {
            this.kind = kind;
        }

        @Override
        protected void filterPixels(int[] pixels, int width, int height) {
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                if (kind == 0) {
                    r = 255 - r;
                    g = 255 - g;
                    b = 255 - b;
                } else {
                    // Grey and sepia start from luma weighted 0.299/0.587/0.114, in thousandths;
                    // e.g. r 200, g 100, b 50 gives y 124, grey (124,124,124) and sepia
                    // (164,144,104).
                    int y = (r * 299 + g * 587 + b * 114) / 1000;
                    if (kind == 1) {
                        r = g = b = y;
                    } else {
                        // Sepia clamps at both ends: y 230 gives red 255, and y 10 gives blue 0.
                        r = Math.min(255, y + 40);
                        g = Math.min(255, y + 20);
                        b = Math.max(0, y - 20);
                    }
                }
                // Alpha is kept unchanged.
                pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
    }
}
