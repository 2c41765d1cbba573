/*
 * Keeps one CurveData per channel in curves and edits whichever is currentCurve, mapping the
 * square of side len to 0..1 with y pointing up. Touch down picks or inserts a point, and move
 * drags it within the gap to its neighbours; every change redraws and passes the current curve to
 * the callback. onDraw samples the same CurveFilter.curveTable the filter uses, so the drawn line
 * matches what the image gets.
 */
package kada.negativeimage.InvertImage.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Square curve editor over the image: shows the image's brightness histogram, a grid and the
 * current curve. A touch near a point grabs it, elsewhere it adds a point; dragging moves the
 * grabbed point between its neighbours and reports the curve.
 */
public class AdjustCurveTouchView extends View {
    /**
     * Smallest x distance kept between neighbouring points, so no two share an x and the spline's
     * interval widths stay above zero.
     */
    private static final float MIN_GAP = 0.01f;

    public interface CurveTouchEventCallBack {
        void onCurveChanged(CurveData parameter);
    }

    /**
     * Index in currentCurve.points of the grabbed point, or -1 when none; reset on down and on any
     * action other than move.
     */
    public int touchPointIndex = -1;
    public List<CurveData> curves = new ArrayList<>();
    public CurveData currentCurve;
    private final int len;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] histogram;
    private CurveTouchEventCallBack callBack;

    public AdjustCurveTouchView(Context context, int len) {
        super(context);
        this.len = len;
        resetCurves();
    }

    /** Straight curves for all four channels; the channel being edited stays the same. */
    public void resetCurves() {
        // Read before the list is rebuilt, since currentCurve still points at an old CurveData
        // that the new list no longer holds.
        CurveChannel channel = currentCurve != null ? currentCurve.channel : CurveChannel.RGB;
        curves.clear();
        for (CurveChannel c : CurveChannel.values()) {
            curves.add(new CurveData(c, new PointF[]{new PointF(0, 0), new PointF(1, 1)}));
        }
        touchPointIndex = -1;
        setCurveCurrent(channel);
    }

    public void setCurveCurrent(CurveChannel channel) {
        for (CurveData c : curves) {
            if (c.channel == channel) {
                currentCurve = c;
            }
        }
        invalidate();
    }

    /** Counts the brightness of the image's pixels for the histogram behind the curve. */
    public void setBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        histogram = new int[256];
        for (int p : pixels) {
            // Luma weights of 299, 587 and 114 per thousand sum to at most 255000, so the index
            // stays within 0..255; pure white gives 255000 / 1000 = 255.
            histogram[(Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000]++;
        }
        invalidate();
    }

    public void setCurveTouchEventCallBack(CurveTouchEventCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the square are clamped to its edge, so x and y always lie in 0..1.
        float x = Math.max(0, Math.min(1, event.getX() / len));
        float y = Math.max(0, Math.min(1, 1 - event.getY() / len));
        List<PointF> points = currentCurve.points;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPointIndex = -1;
                // The radius shrinks to each closer hit, so the nearest point within 0.06 wins,
                // not the first one found.
                float radius = 0.06f;
                for (int i = 0; i < points.size(); i++) {
                    PointF p = points.get(i);
                    if (Math.hypot(p.x - x, p.y - y) < radius) {
                        radius = (float) Math.hypot(p.x - x, p.y - y);
                        touchPointIndex = i;
                    }
                }
                if (touchPointIndex < 0) {
                    // When no point was hit, a new point goes between the pair whose x range holds
                    // the touch with MIN_GAP to spare, which keeps the list sorted. A touch too
                    // close to an existing x adds nothing, and touchPointIndex stays -1.
                    for (int i = 0; i + 1 < points.size(); i++) {
                        if (x > points.get(i).x + MIN_GAP && x < points.get(i + 1).x - MIN_GAP) {
                            touchPointIndex = i + 1;
                            points.add(touchPointIndex, new PointF(x, y));
                            changed();
                            break;
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchPointIndex >= 0) {
                    // The point stays MIN_GAP inside its neighbours, and an end point may reach 0
                    // or 1 on its open side. With neighbours at 0.2 and 0.5, x stays within
                    // 0.21..0.49, while y is free.
                    float lo = touchPointIndex > 0 ? points.get(touchPointIndex - 1).x + MIN_GAP : 0;
                    float hi = touchPointIndex < points.size() - 1 ? points.get(touchPointIndex + 1).x - MIN_GAP : 1;
                    points.get(touchPointIndex).set(Math.max(lo, Math.min(hi, x)), y);
                    changed();
                }
                return true;
            default:
                touchPointIndex = -1;
                return true;
        }
    }

    private void changed() {
        invalidate();
        if (callBack != null) {
            callBack.onCurveChanged(currentCurve);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x40000000);
        paint.setStyle(Paint.Style.FILL);
        if (histogram != null) {
            // Bars are scaled to the tallest bin, and max starts at 1, so an empty histogram does
            // not divide by zero.
            int max = 1;
            for (int c : histogram) {
                max = Math.max(max, c);
            }
            paint.setColor(0x50ffffff);
            for (int v = 0; v < 256; v++) {
                float x = v * len / 255f;
                canvas.drawRect(x, len - histogram[v] * (float) len / max, x + len / 255f, len, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0x80ffffff);
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(i * len / 4f, 0, i * len / 4f, len, paint);
            canvas.drawLine(0, i * len / 4f, len, i * len / 4f, paint);
        }
        int color = currentCurve.channel == CurveChannel.Red ? Color.RED
                : currentCurve.channel == CurveChannel.Green ? Color.GREEN
                : currentCurve.channel == CurveChannel.Blue ? Color.BLUE : Color.WHITE;
        paint.setColor(color);
        paint.setStrokeWidth(3);
        int[] table = CurveFilter.curveTable(currentCurve.toPointArray());
        Path path = new Path();
        for (int v = 0; v < 256; v++) {
            float px = v * len / 255f;
            float py = len - table[v] * len / 255f;
            if (v == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (PointF p : currentCurve.points) {
            canvas.drawCircle(p.x * len, len - p.y * len, len / 40f, paint);
        }
    }
}
