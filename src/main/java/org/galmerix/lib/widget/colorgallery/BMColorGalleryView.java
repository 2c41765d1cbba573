/*
 * Draws the palette as a row of swatches that can be dragged sideways, with a white marker over
 * the picked one in the band beside the row. The scroll position and the picked index live in
 * fields shared by drawing, touch handling and setPointTo. A drag only scrolls the row. A tap with
 * no drag turns the touch position into an index and goes through setPointTo, which clamps it,
 * centres it, redraws and calls the listener.
 */
package org.galmerix.lib.widget.colorgallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.galmerix.lib.color.ColorPickerConstant;
import org.galmerix.lib.screen.ScreenInfo;
import org.galmerix.lib.widget.listener.ColorChangeListener;

/**
 * A strip of the palette's swatches that scrolls sideways; a tap picks a swatch, which is marked
 * in the band beside the strip and reported to the listener.
 */
public class BMColorGalleryView extends View {

    /**
     * May stay null, in which case picks are shown but not reported.
     */
    private ColorChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Swatch width in pixels; tap positions are divided by it to get an index, so it must not be
     * zero.
     */
    private int itemWidth;

    private int itemHeight;

    /** Swatches along the top edge (marker below them), else along the bottom. */
    private boolean alignTop = true;

    /**
     * Index of the picked swatch, kept in 0..COLOR_COUNT-1 by setPointTo.
     */
    private int selected = 0;

    /**
     * How far the row is scrolled in pixels, kept by scrollTo between 0 and the row's width less
     * the view's width.
     */
    private int offset = 0;

    /**
     * Where the finger went down; movement past the touch slop from here turns the gesture into a
     * drag.
     */
    private float downX;

    /**
     * Finger position at the previous event, so each move scrolls only by the distance since then.
     */
    private float lastX;

    private boolean dragging;

    public BMColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemWidth = ScreenInfo.dip2px(context, 20);
        itemHeight = ScreenInfo.dip2px(context, 80);
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /** Sizes in dp. */
    public void setGalleryItemSize(int width, int height, boolean alignTop) {
        // The floor of one pixel keeps the index division in onTouchEvent from dividing by zero.
        itemWidth = Math.max(1, ScreenInfo.dip2px(getContext(), width));
        itemHeight = ScreenInfo.dip2px(getContext(), height);
        this.alignTop = alignTop;
        invalidate();
    }

    /** Picks the swatch at index, scrolls it to the middle and reports its colour. */
    public void setPointTo(int index) {
        selected = Math.max(0, Math.min(ColorPickerConstant.COLOR_COUNT - 1, index));
        // Centres the swatch: with 40 px swatches, a 400 px view and index 10, x = 400 + 20 - 200
        // = 220.
        scrollTo(selected * itemWidth + itemWidth / 2 - getWidth() / 2);
        invalidate();
        if (listener != null) {
            listener.onColorChanged(ColorPickerConstant.getColor(selected), this);
        }
    }

    private void scrollTo(int x) {
        // When the whole row is narrower than the view, the upper bound is negative and the lower
        // bound of 0 wins.
        offset = Math.max(0, Math.min(x, ColorPickerConstant.COLOR_COUNT * itemWidth - getWidth()));
    }

    /** Keeps the picked swatch in the middle when the strip is resized. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollTo(selected * itemWidth + itemWidth / 2 - w / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = alignTop ? 0 : getHeight() - itemHeight;
        for (int i = 0; i < ColorPickerConstant.COLOR_COUNT; i++) {
            int left = i * itemWidth - offset;
            // Swatches wholly outside the view are skipped.
            if (left + itemWidth < 0 || left > getWidth()) {
                continue;
            }
            paint.setColor(ColorPickerConstant.getColor(i));
            canvas.drawRect(left, top, left + itemWidth, top + itemHeight, paint);
        }
        // The band is the height left beside the swatches; the marker fills its middle half, e.g.
        // height 120 and swatch height 80 give a band of 40 and, with alignTop, a marker from 90
        // to 110.
        int band = getHeight() - itemHeight;
        int markTop = alignTop ? itemHeight : 0;
        int left = selected * itemWidth - offset;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, markTop + band / 4, left + itemWidth, markTop + band * 3 / 4, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger left makes lastX larger than x, so the offset grows and
                    // the row follows the finger.
                    scrollTo(offset + (int) (lastX - event.getX()));
                    invalidate();
                }
                // Updated on every move, even before the slop is passed, so the drag does not jump
                // by the slop distance when it starts.
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Example: x 130 with offset 220 and 40 px swatches gives 350 / 40 = 8; a tap
                    // past the last swatch is clamped by setPointTo.
                    setPointTo(((int) event.getX() + offset) / itemWidth);
                }
                return true;
            default:
                return true;
        }
    }
}
