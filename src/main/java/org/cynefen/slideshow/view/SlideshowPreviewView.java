/*
 * Renders a slideshow on the CPU into one reused ARGB bitmap sized by CodecConfig, and passes each
 * frame with its time and progress to a PreviewListener. Callers set the theme, stickers,
 * imageList and texts, then call prepare to allocate the buffer and decode the pictures. They then
 * set running to true and call renderAll, which steps currentFrame at CodecConfig.frameRate until
 * the total time is covered or running is cleared. renderFrame rebuilds the shared FilterGroup
 * whenever the EffectList yields a different filter, then drawFrame paints pictures, cards, texts
 * and stickers with one shared Paint.
 */
package org.cynefen.slideshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cynefen.slideshow.filter.effect.EffectList;
import org.cynefen.slideshow.save.CodecConfig;
import org.cynefen.slideshow.theme.Theme;
import org.cynefen.slideshow.theme.ThemeSticker;
import org.cynefen.slideshow.theme.ThemeText;
import org.cynefen.slideshow.utils.VideoImageRes;
import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Draws the slideshow frame by frame on the CPU into a CodecConfig-sized bitmap: the theme's
 * intro card, each picture still then slowly zooming, a cross-fade into the next, the outro card,
 * with texts and stickers on top. The theme filter and the effect of the moment are kept in the
 * filter group, which the receiver of the (unfiltered) frames applies.
 */
public class SlideshowPreviewView extends View {

    /**
     * Called synchronously on the rendering thread; the bitmap handed over is the shared buffer,
     * overwritten by the next frame.
     */
    public interface PreviewListener {
        void onFrameRendered(Bitmap bitmap);

        /**
         * Receives the whole FilterGroup, not only the new effect.
         */
        void onFilterChanged(GPUImageFilter filter);

        /**
         * Fraction from 0 to 1 of the frames rendered so far.
         */
        void onProgress(float f);

        void onTimeChanged(int time);

        /**
         * Count of frames finished, which is also the index of the next frame to render.
         */
        void onFrameIndexChanged(int index);

        void onComplete();
    }

    /**
     * Extra scale reached at the end of a picture's animation, so a picture ends at 1.1 times its
     * cover size.
     */
    private static final float ZOOM = 0.1f;

    public boolean saveMode = false;

    public List<VideoImageRes> imageList;

    public PreviewListener previewListener;

    public EffectList effectList;

    public List<ThemeText> textList;

    /**
     * Kept between renderAll calls, so a stopped render resumes here unless prepare rewinds.
     */
    public int currentFrame = 0;

    /**
     * The caller sets this to true before renderAll; clearing it stops the loop before the next
     * frame, and renderAll clears it itself on completion.
     */
    public boolean running = false;

    private final FilterGroup filterGroup;

    private Theme theme;

    private List<ThemeSticker> stickers;

    /**
     * Decoded bitmaps in imageList order; a null entry is a picture that could not be read, and it
     * is not drawn.
     */
    private final List<Bitmap> images = new ArrayList<Bitmap>();

    private Bitmap frame;

    private Canvas frameCanvas;

    private GPUImageFilter effectFilter;

    /**
     * One paint shared by cards, images, texts and stickers, so each draw sets the alpha or colour
     * it needs.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SlideshowPreviewView(Context context, FilterGroup filterGroup) {
        super(context);
        this.filterGroup = filterGroup;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setStickers(List<ThemeSticker> stickers) {
        this.stickers = stickers;
    }

    /** Makes the frame buffer; loadImages decodes the pictures, rewind goes back to frame 0. */
    public void prepare(boolean loadImages, boolean rewind) {
        if (frame == null) {
            // Allocated once; a later change of CodecConfig size takes effect only after release
            // sets frame to null.
            frame = Bitmap.createBitmap(CodecConfig.videoWidth, CodecConfig.videoHeight, Bitmap.Config.ARGB_8888);
            frameCanvas = new Canvas(frame);
        }
        if (loadImages) {
            // The old decodes are recycled first, so images stays index-aligned with imageList.
            releaseImages();
            for (VideoImageRes res : imageList) {
                // The target is the frame's longer side, so the picture's decoded shorter side
                // still roughly covers the frame when centre-cropped.
                images.add(decode(res.path, Math.max(frame.getWidth(), frame.getHeight())));
            }
        }
        if (rewind) {
            currentFrame = 0;
        }
        // Resets the group to the theme filter alone, so renderFrame's comparison installs the
        // first frame's effect.
        useEffect(null);
    }

    /** Renders from currentFrame to the end while running; 0 when done, -2 when stopped. */
    public int renderAll() {
        // Frame count from milliseconds, with integer division dropping a partial frame: 8500 ms
        // at 30 fps gives 255 frames.
        int count = getTotalTime() * CodecConfig.frameRate / 1000;
        while (currentFrame < count) {
            if (!running) {
                return -2;
            }
            // Frame time is floored: at 30 fps, frame 1 is 33 ms and frame 2 is 66 ms.
            int time = currentFrame * 1000 / CodecConfig.frameRate;
            renderFrame(time);
            currentFrame++;
            if (previewListener != null) {
                previewListener.onFrameRendered(frame);
                previewListener.onTimeChanged(time);
                previewListener.onFrameIndexChanged(currentFrame);
                // Uses the count after the increment, so the final frame reports exactly 1.
                previewListener.onProgress(currentFrame / (float) count);
            }
        }
        running = false;
        if (previewListener != null) {
            previewListener.onComplete();
        }
        return 0;
    }

    /** Draws the frame at time (ms) into the frame buffer and returns it. */
    public Bitmap renderFrame(int time) {
        // Compared by identity, so only a different filter object rebuilds the group.
        GPUImageFilter effect = effectList != null ? effectList.getFilterAt(time) : null;
        if (effect != effectFilter) {
            useEffect(effect);
        }
        drawFrame(frameCanvas, time);
        return frame;
    }

    public void release() {
        // With running cleared first, a loop in renderAll returns -2 at its next check.
        running = false;
        releaseImages();
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
    }

    private void useEffect(GPUImageFilter effect) {
        effectFilter = effect;
        // Rebuilt from scratch each time, with the theme filter added before the effect.
        filterGroup.clearFilters();
        if (theme != null && theme.params.filter != null) {
            filterGroup.addFilter(theme.params.filter);
        }
        if (effect != null) {
            filterGroup.addFilter(effect);
        }
        if (previewListener != null) {
            previewListener.onFilterChanged(filterGroup);
        }
    }

    /** Same sum as the export's frame count: cards, pictures and transitions, none after the last picture. */
    private int getTotalTime() {
        int dur = 0;
        if (theme != null) {
            dur += theme.introDuration + theme.introTransitionDuration + theme.outroDuration + theme.outroTransitionDuration;
        }
        for (VideoImageRes res : imageList) {
            dur += res.displayDuration + res.animationDuration + res.getTransitionDuration();
        }
        // The last picture's transition is dropped because nothing follows it to blend into. For
        // example, cards of 1000 and 500 ms plus two pictures of 2000+500+500 ms give 3000 + 6000
        // − 500 = 8500 ms.
        return dur - imageList.get(imageList.size() - 1).getTransitionDuration();
    }

    private void drawFrame(Canvas canvas, int time) {
        // Clears to black so missing pictures and uncovered areas show black.
        canvas.drawColor(Color.BLACK);
        int start = 0;
        if (theme != null) {
            // Pictures start once the intro card and its fade are over.
            start = theme.introDuration + theme.introTransitionDuration;
            if (time < start) {
                drawCard(canvas, 1f);
                // The card stays opaque while the first picture fades in over it after
                // introDuration; with 1000/500, the picture is at alpha 0.5 at 1250 ms.
                drawImage(canvas, image(0), 1f, part(time - theme.introDuration, theme.introTransitionDuration));
            }
        }
        // Advances start past each picture's shown time plus transition until it finds the picture
        // covering this time; the loop does not run during the intro.
        for (int i = 0; i < imageList.size() && time >= start; i++) {
            VideoImageRes res = imageList.get(i);
            int shown = res.displayDuration + res.animationDuration;
            boolean last = i == imageList.size() - 1;
            // The last picture has no outgoing transition and covers all the time left.
            int trans = last ? 0 : res.getTransitionDuration();
            if (last || time < start + shown + trans) {
                // Zoom grows linearly from 1 to 1.1 over the animation part; 250 ms into a 500 ms
                // animation it is 1.05.
                drawImage(canvas, image(i), 1f + ZOOM * part(time - start - res.displayDuration, res.animationDuration), 1f);
                if (!last) {
                    // The next picture fades in at plain cover size once the current picture's
                    // animation ends.
                    drawImage(canvas, image(i + 1), 1f, part(time - start - shown, trans));
                } else if (theme != null && time >= start + shown) {
                    // After the last picture, the outro card fades in over outroTransitionDuration
                    // and then stays opaque for outroDuration.
                    drawCard(canvas, part(time - start - shown, theme.outroTransitionDuration));
                }
                break;
            }
            start += shown + trans;
        }
        // Texts go on after pictures and cards so they stay visible, with the theme's title drawn
        // after the user's texts.
        drawTexts(canvas, textList, time);
        if (theme != null) {
            drawTexts(canvas, theme.params.textList, time);
        }
        if (stickers != null) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            paint.setAlpha(255);
            for (ThemeSticker s : stickers) {
                // Area fractions are scaled to pixels, and stickers are drawn last at full alpha.
                canvas.drawBitmap(s.bitmap, null, new RectF(s.area.left * w, s.area.top * h, s.area.right * w,
                        s.area.bottom * h), paint);
            }
        }
    }

    /** How far (0..1) elapsed ms are into a part of length ms; a part of 0 ms is done at once. */
    private static float part(int elapsed, int length) {
        // A negative elapsed time means the part has not started; part(250, 500) is 0.5 and
        // part(800, 500) clamps to 1.
        if (elapsed < 0) {
            return 0f;
        }
        return length <= 0 ? 1f : Math.min(1f, elapsed / (float) length);
    }

    private Bitmap image(int i) {
        // Null past the end of the decoded list, for example before pictures were loaded;
        // drawImage skips null.
        return i < images.size() ? images.get(i) : null;
    }

    private void drawCard(Canvas canvas, float alpha) {
        // setColor also sets the colour's own alpha, so the card alpha has to come after it.
        paint.setColor(theme.color);
        paint.setAlpha(Math.round(255 * alpha));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }

    /** Centre-crops bmp to the frame, enlarged by zoom, at alpha (0..1). */
    private void drawImage(Canvas canvas, Bitmap bmp, float zoom, float alpha) {
        if (bmp == null || alpha <= 0f) {
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Cover scale: the larger ratio fills both sides. A 1000x500 picture on a 720x1280 frame
        // scales by 2.56 and is cropped left and right.
        float scale = Math.max(w / (float) bmp.getWidth(), h / (float) bmp.getHeight()) * zoom;
        float dw = bmp.getWidth() * scale;
        float dh = bmp.getHeight() * scale;
        paint.setAlpha(Math.round(255 * alpha));
        canvas.drawBitmap(bmp, null, new RectF((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2), paint);
    }

    private void drawTexts(Canvas canvas, List<ThemeText> texts, int time) {
        if (texts == null) {
            return;
        }
        // Text height is a twelfth of the frame height, for example 60 px at a height of 720.
        paint.setTextSize(canvas.getHeight() / 12f);
        for (ThemeText text : texts) {
            if (time >= text.startTime && time < text.endTime) {
                // Set per text because cards and images leave other colours and alphas on the
                // shared paint; WHITE also restores full alpha.
                paint.setColor(Color.WHITE);
                canvas.drawText(text.text, canvas.getWidth() / 2f, canvas.getHeight() * text.y, paint);
            }
        }
    }

    /** Decodes the file at about size pixels on its shorter side; null when it can't be read. */
    private static Bitmap decode(String path, int size) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            decodeStream(path, opts);
            opts.inSampleSize = 1;
            // Doubles the sample size while half the sampled shorter side still reaches size; a
            // 4000x3000 file with size 1280 gets 2, since 1500 ≥ 1280 but 750 < 1280.
            while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= size) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            return decodeStream(path, opts);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options opts) throws IOException {
        // A fresh stream for each pass, because the bounds pass consumes the previous one.
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private void releaseImages() {
        // Null entries come from failed decodes and are skipped.
        for (Bitmap b : images) {
            if (b != null) {
                b.recycle();
            }
        }
        images.clear();
    }
}
