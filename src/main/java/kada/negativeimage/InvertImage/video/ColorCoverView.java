/*
 * Keeps a list of Cover spans whose start and end are fractions of the view's width. Each span is
 * painted as a translucent, full-height rectangle in its colour. addCover and clearCovers redraw
 * at once. A cover changed through the list from getCovers shows only at the next redraw.
 */
package kada.negativeimage.InvertImage.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Draws coloured spans over the seek strip, one per filter range, as fractions of the width. */
public class ColorCoverView extends View {
    List<Cover> covers = new ArrayList<>();
    List<Cover> removedCovers = new ArrayList<>();
    private final Paint paint = new Paint();

    public ColorCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Cover> getCovers() {
        return covers;
    }

    public void addCover(Cover cover) {
        covers.add(cover);
        invalidate();
    }

    public void clearCovers() {
        covers.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        for (Cover cover : covers) {
            paint.setColor(cover.color);
            // Setting alpha after the colour replaces any alpha the cover's colour had, so every
            // span has the same translucency.
            paint.setAlpha(0xaa);
            // Example: width 1000, start 0.25, end 0.4 fills x 250 to 400.
            canvas.drawRect(cover.start * w, 0, cover.end * w, getHeight(), paint);
        }
    }

    public static class Cover {
        public final int color;
        public float start;
        public float end;

        public Cover(int color) {
            this.color = color;
        }
    }
}
