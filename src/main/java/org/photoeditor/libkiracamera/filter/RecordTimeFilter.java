/*
 * Draws onto each frame it is given. The elapsed time comes from startTime and isRecording, which
 * the recording side sets from outside. The blink of the red dot follows frameCount, which this
 * filter advances once per recorded frame.
 */
package org.photoeditor.libkiracamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

import java.util.Locale;

/**
 * Draws the recording time ("REC 00:05", 00:00 while idle) in the top-left corner while visible;
 * while recording a red dot blinks beside it, counted in frames.
 */
public class RecordTimeFilter extends GPUImageFilter {
    /**
     * Advanced only while recording, so the blink phase carries over between recordings.
     */
    public int frameCount;
    public boolean isRecording;
    /**
     * Recording start in milliseconds since the epoch, as System.currentTimeMillis gives it.
     */
    public long startTime;
    private boolean timeVisible = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecordTimeFilter(Context context) {
    }

    public void setTimeVisible(boolean visible) {
        timeVisible = visible;
    }

    @Override
    public void apply(Bitmap bitmap) {
        if (!timeVisible) {
            return;
        }
        long seconds = isRecording ? (System.currentTimeMillis() - startTime) / 1000 : 0;
        // Everything scales with the frame: a 1280-pixel-high frame gives 80-pixel text.
        float size = bitmap.getHeight() / 16f;
        Canvas canvas = new Canvas(bitmap);
        // The dot is shown for 15 frames and hidden for the next 15.
        if (isRecording && (frameCount++ / 15) % 2 == 0) {
            paint.setColor(Color.RED);
            canvas.drawCircle(size, size * 1.2f, size / 3f, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(size / 6f, 0, 0, Color.BLACK);
        paint.setTextSize(size);
        // Minutes and seconds: 125 seconds shows as "REC 02:05".
        canvas.drawText(String.format(Locale.US, "REC %02d:%02d", seconds / 60, seconds % 60),
                size * 1.6f, size * 1.55f, paint);
    }
}
