/*
 * setBitmap copies the overlay's pixels into an int array once, or clears it on null. filterPixels
 * then maps each image pixel to an overlay pixel by nearest-neighbour scaling and blends the three
 * colour channels, keeping the image's own alpha.
 */
package kada.negativeimage.InvertImage.cam;

import android.graphics.Bitmap;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Blends its bitmap, stretched to the image, over the image in overlay mode (dark parts of the
 * image are multiplied, light parts screened), weighted by the bitmap's alpha. No bitmap: no change.
 */
public class OverlayFilter extends GPUImageFilter {
    private int[] overlay;
    private int overlayWidth;
    private int overlayHeight;

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            overlay = null;
            return;
        }
        overlayWidth = bitmap.getWidth();
        overlayHeight = bitmap.getHeight();
        overlay = new int[overlayWidth * overlayHeight];
        bitmap.getPixels(overlay, 0, overlayWidth, 0, 0, overlayWidth, overlayHeight);
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        if (overlay == null) {
            return;
        }
        for (int y = 0; y < height; y++) {
            // Multiplying before dividing keeps the index below overlayHeight; for an image 1000
            // high and an overlay 500 high, y 999 maps to row 499.
            int oy = y * overlayHeight / height;
            for (int x = 0; x < width; x++) {
                int o = overlay[oy * overlayWidth + x * overlayWidth / width];
                int i = y * width + x;
                int p = pixels[i];
                // Unsigned shift gives the overlay's alpha as 0 to 255; it weights the blend.
                int alpha = o >>> 24;
                int out = p & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int base = (p >> shift) & 0xff;
                    int top = (o >> shift) & 0xff;
                    // Overlay blend per channel: base 100 with top 200 gives 2*100*200/255 = 156;
                    // base 200 with top 100 gives 255 - 2*55*155/255 = 189.
                    int blend = base < 128 ? 2 * base * top / 255 : 255 - 2 * (255 - base) * (255 - top) / 255;
                    // Moves from base towards blend by alpha/255: base 100, blend 156, alpha 128
                    // gives 100 + 56*128/255 = 128.
                    out |= (base + (blend - base) * alpha / 255) << shift;
                }
                pixels[i] = out;
            }
        }
    }
}
