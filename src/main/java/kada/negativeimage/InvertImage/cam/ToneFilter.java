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
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Math.max(0, Math.min(255, ((p >> 16) & 0xff) + add));
            int g = Math.max(0, Math.min(255, ((p >> 8) & 0xff) + add));
            int b = Math.max(0, Math.min(255, (p & 0xff) + add));
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }
}
