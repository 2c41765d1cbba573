package org.galmerix.lib.filter.gpu.adjust;

import android.graphics.Bitmap;

import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

import java.util.ArrayList;

/**
 * Runs its filters on a copy of the input, then mixes that result with the input by intensity:
 * 0 keeps the input, 1 the filtered image. Holding no filters it leaves the input as it is.
 */
public class IntensityFilter extends FilterGroup {
    private float intensity;

    public IntensityFilter(float intensity) {
        super(new ArrayList<GPUImageFilter>());
        this.intensity = intensity;
    }

    @Override
    public void apply(Bitmap bitmap) {
        if (filters.isEmpty()) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap filtered = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        super.apply(filtered);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        filtered.getPixels(out, 0, w, 0, 0, w, h);
        filtered.recycle();
        for (int i = 0; i < in.length; i++) {
            int a = in[i];
            int b = out[i];
            int r = 0;
            for (int shift = 0; shift < 32; shift += 8) {
                int ca = (a >>> shift) & 0xff;
                int cb = (b >>> shift) & 0xff;
                r |= Math.round(ca + (cb - ca) * intensity) << shift;
            }
            in[i] = r;
        }
        bitmap.setPixels(in, 0, w, 0, 0, w, h);
    }
}
