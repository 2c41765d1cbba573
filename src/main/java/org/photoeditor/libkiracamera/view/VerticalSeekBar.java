/*
 * Makes a horizontal SeekBar stand upright by swapping width and height in measuring and sizing
 * and by rotating the canvas before drawing. Touch is handled here instead of by SeekBar: the
 * vertical position sets the progress, and touch start and end go to listener2.
 */
package org.photoeditor.libkiracamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar standing upright: the top is the maximum. Touch start and end go to listener2. */
public class VerticalSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener2 {
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener2 listener2;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener2(OnSeekBarChangeListener2 listener) {
        listener2 = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // SeekBar lays itself out as if horizontal, so it is given the swapped sizes.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured with the specs swapped, then the result is swapped back, so the view is as tall
        // as the bar is long.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The quarter turn against the clock with the shift of one height maps the horizontal
        // bar's start to the bottom edge.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener2 != null) {
                    listener2.onStartTrackingTouch(this);
                }
                // falls through: a touch sets the progress where it lands
            case MotionEvent.ACTION_MOVE:
                float y = Math.max(0, Math.min(getHeight(), event.getY()));
                // The top is the maximum: with max 100 and height 200, a touch at y = 50 gives 100
                // - 25 = 75.
                setProgress(getMax() - (int) (getMax() * y / getHeight()));
                // Runs the size handling again so SeekBar places the thumb for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener2 != null) {
                    listener2.onStopTrackingTouch(this);
                }
                break;
        }
        // Every touch is consumed, so the parent never takes the gesture.
        return true;
    }
}
