/*
 * Stamps the current date and time onto a bitmap in place. Text size and inset both scale with the
 * bitmap's height. Fixing Locale.US keeps the stamp's format independent of the device locale.
 */
package kada.negativeimage.InvertImage.cam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The camera's date stamp: draws the current date and time in the bottom-right corner. */
public class CameraFilterListener extends GPUImageFilter {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraFilterListener(Context context) {
        paint.setColor(Color.rgb(255, 170, 40));
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShadowLayer(4, 0, 0, Color.BLACK);
    }

    @Override
    public void apply(Bitmap bitmap) {
        // Example: a 1080-high, 1920-wide bitmap gets 60 px text, right-aligned at x 1860 with its
        // baseline at y 1020.
        float size = bitmap.getHeight() / 18f;
        paint.setTextSize(size);
        new Canvas(bitmap).drawText(format.format(new Date()), bitmap.getWidth() - size,
                bitmap.getHeight() - size, paint);
    }
}
