/*
 * Multiplies each pixel's colour channels by a factor that falls smoothly from 1 to 0.25 with
 * distance from the centre, and leaves alpha as it is. setActive switches the effect on or off
 * without removing the filter.
 */
package org.photoeditor.libkiracamera.filter;

import android.content.Context;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/** Darkens the edges while active: pixels from 30% to 75% of the half-diagonal fade to 25%. */
public class VignetteFilter extends GPUImageFilter {
    private boolean active = true;

    public VignetteFilter(Context context) {
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        if (!active) {
            return;
        }
        float cx = width / 2f, cy = height / 2f;
        // Half the diagonal, so the corners sit at d = 1 and the centre at d = 0.
        float radius = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float d = (float) Math.hypot(x - cx, y - cy) / radius;
                // Ramps from 0 at d = 0.3 to 1 at d = 0.75.
                float t = Math.max(0f, Math.min(1f, (d - 0.3f) / 0.45f));
                // Smoothstep of t: at d = 0.525, t = 0.5 and the factor is 1 - 0.75 * 0.5 = 0.625.
                float k = 1f - 0.75f * t * t * (3 - 2 * t);
                int i = y * width + x;
                int p = pixels[i];
                pixels[i] = (p & 0xff000000) | ((int) (((p >> 16) & 0xff) * k) << 16)
                        | ((int) (((p >> 8) & 0xff) * k) << 8) | (int) ((p & 0xff) * k);
            }
        }
    }
}
