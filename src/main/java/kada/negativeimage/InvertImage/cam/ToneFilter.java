package kada.negativeimage.InvertImage.cam;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/** Brightness filter: adds brightness (as a fraction of full scale) to each colour channel. */
public class ToneFilter extends GPUImageFilter {
    private final float brightness;

    public ToneFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        int add = Math.round(brightness * 255);
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = Math.max(0, Math.min(255, v + add));
        }
        mapChannels(pixels, table, table, table);
    }
}
