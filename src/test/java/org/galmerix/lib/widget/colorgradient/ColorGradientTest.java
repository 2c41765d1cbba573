/*
 * Checks BMColorGradientGalleryView, whose top and bottom galleries set the two colours of a
 * gradient drawable taken from the picker's colour table. Before layout the gradient holds the
 * middle pair of colours; after layout it holds the first and last. A tap on the top gallery then
 * selects the colour under the touch.
 */
package org.galmerix.lib.widget.colorgradient;

import static org.galmerix.lib.color.ColorPickerConstant.*;
import static org.junit.Assert.*;
import android.app.*;
import android.os.*;
import android.view.*;
import org.galmerix.lib.syslayerselector.*;
import org.galmerix.lib.widget.listener.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ColorGradientTest {

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 600, 300);
    }

    @Test
    public void galleriesSetGradientTopAndBottom() {
        Application app = RuntimeEnvironment.getApplication();
        int n = COLOR_COUNT;
        BMColorGradientGalleryView g = new BMColorGradientGalleryView(app, null);
        // An empty anonymous listener compiles, so GradientListener needs no method implemented
        // here.
        g.setListener(new GradientListener() {
        });
        // Before layout the gradient is colour n/2 over colour n/2 - 1.
        assertArrayEquals(new int[]{getColor(n / 2), getColor(n / 2 - 1)},
                g.getGradientDrawable().getColors());
        layout(g);
        layout(g);
        // After the two passes the top shows colour 0 and the bottom shows the last colour.
        assertArrayEquals(new int[]{getColor(0), getColor(n - 1)},
                g.getGradientDrawable().getColors());
        View top = g.findViewById(R.id.gallerytop);
        // Item size in integer maths: (300 - 2) / 2 = 149, 149 / 5 = 29, then scaled by display
        // density; x at 2.5 items falls in the middle of the third item, index 2.
        float item = (300 - 2) / 2 / 5 * app.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point act as a tap.
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, item * 2.5f, 10, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, item * 2.5f, 10, 0));
        // Only the top colour changes to index 2; the bottom keeps the last colour.
        assertArrayEquals(new int[]{getColor(2), getColor(n - 1)}, g.getGradientDrawable().getColors());
    }
}
