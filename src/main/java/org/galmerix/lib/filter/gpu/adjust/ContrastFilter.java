/*
 * Builds one 256-entry lookup table from the contrast factor and runs red, green and blue through
 * it, leaving alpha alone.
 */
package org.galmerix.lib.filter.gpu.adjust;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/** Scales every colour channel around mid-grey by contrast: out = (in - 0.5) * c + 0.5. */
public class ContrastFilter extends GPUImageFilter {
    private float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            // With contrast 2, v=200 gives 272.5 and is clamped to 255, and v=100 gives 72.5,
            // which rounds to 73.
            table[v] = Math.max(0, Math.min(255, Math.round((v - 127.5f) * contrast + 127.5f)));
        }
        mapChannels(pixels, table, table, table);
    }
}
