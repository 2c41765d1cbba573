package org.cynefen.lib.filter.gpu.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import org.cynefen.lib.filter.gpu.encoder.RenderCallback;
import org.cynefen.lib.filter.gpu.encoder.VideoRenderer;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

import java.io.IOException;

/**
 * Fits each frame into the output size (centred, black bars), runs it through the filter and, in
 * encode mode, hands it to the renderer at the next frame time.
 */
public class VideoWriter {
    public boolean encodeMode;
    private VideoRenderer renderer;
    private GPUImageFilter filter;
    private RenderCallback renderCallback;
    private final int outWidth;
    private final int outHeight;
    private int frameIndex;
    private boolean finished;

    /** Frames bring their own size, so only the output size is kept. */
    public VideoWriter(VideoRenderer renderer, GPUImageFilter filter, int inputWidth, int inputHeight,
                       int outWidth, int outHeight) {
        this.renderer = renderer;
        this.filter = filter;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setRenderCallback(RenderCallback callback) {
        renderCallback = callback;
    }

    /** Returns the filtered output frame, or null for a null input or after finish. */
    public Bitmap writeFrame(Bitmap frame) {
        if (frame == null || finished) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        float scale = Math.min(outWidth * 1f / frame.getWidth(), outHeight * 1f / frame.getHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate((outWidth - frame.getWidth() * scale) / 2, (outHeight - frame.getHeight() * scale) / 2);
        canvas.drawBitmap(frame, m, null);
        if (filter != null) {
            filter.apply(out);
        }
        long ptsUs = frameIndex * 1000000L / VideoRenderer.FRAME_RATE;
        frameIndex++;
        if (encodeMode && renderer != null) {
            try {
                renderer.writeFrame(out, ptsUs);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (renderCallback != null) {
            renderCallback.onFrameRendered(ptsUs);
        }
        return out;
    }

    /** Takes no frames after this. */
    public void finish() {
        finished = true;
    }

    public void release() {
        finished = true;
        renderer = null;
        filter = null;
    }
}
