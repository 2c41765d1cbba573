/*
 * Tests curve adjustment. CurveFilter.curveTable turns control points into a 256-entry lookup
 * table, CurveFilter maps pixels through the per-channel curves and then the RGB curve, and
 * FilterGroup applies its filters in list order. CurvePresetManager and CurveAdapter build
 * presets, including a "recent" preset from stored strings. pts packs flat x,y pairs in 0..1 into
 * PointF arrays. filtered runs a filter on a uniform 2x2 bitmap, checks that the input is
 * unchanged, and returns one output pixel. identity sets all four curves to the straight line so
 * each test changes only the curve it checks.
 */
package kada.negativeimage.InvertImage.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Arrays;

import kada.negativeimage.InvertImage.NegativeEditTest;
import kada.negativeimage.InvertImage.R;

import org.galmerix.lib.filter.gpu.adjust.ContrastFilter;
import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.preference.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Curve tables, the curve filter on pixels, filter order in a group, presets and stored recent curves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurveRulesTest {
    private static PointF[] pts(float... xy) {
        // An odd trailing value is dropped by the integer division.
        PointF[] p = new PointF[xy.length / 2];
        for (int i = 0; i < p.length; i++) p[i] = new PointF(xy[2 * i], xy[2 * i + 1]);
        return p;
    }

    private static int filtered(GPUImageFilter f, int color) {
        // The bitmap is uniform, so any single output pixel stands for the whole result.
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        Bitmap out = f.filter(b);
        assertEquals(color, b.getPixel(0, 0)); // the input stays as it is
        return out.getPixel(1, 1);
    }

    private static CurveFilter identity() {
        CurveFilter f = new CurveFilter();
        f.setRgbCurve(pts(0, 0, 1, 1));
        f.setRedCurve(pts(0, 0, 1, 1));
        f.setGreenCurve(pts(0, 0, 1, 1));
        f.setBlueCurve(pts(0, 0, 1, 1));
        return f;
    }

    @Test
    public void curveTables() {
        int[] neg = CurveFilter.curveTable(pts(0, 1, 1, 0));
        // The line from (0,1) to (1,0) maps v to 255 - v, so 10 becomes 245 and 200 becomes 55.
        assertEquals(245, neg[10]);
        assertEquals(55, neg[200]);
        int[] s = CurveFilter.curveTable(pts(0, 0, 0.5f, 0.75f, 1, 1));
        // The point (0.5, 0.75) sends 128 to about 0.75 × 255 ≈ 191, with a tolerance of 1.
        assertEquals(191, s[128], 1);
        // The table never decreases across all 256 entries.
        for (int v = 1; v < 256; v++) assertTrue(s[v] >= s[v - 1]);
        int[] wild = CurveFilter.curveTable(pts(0, 0, 0.1f, 1, 0.2f, 0, 1, 1));
        // The wild points overshoot, yet every entry stays within 0..255.
        for (int v : wild) assertTrue(v >= 0 && v <= 255);
    }

    @Test
    public void curveFilterMapsEachChannelThroughItsCurveAndRgb() {
        CurveFilter f = identity();
        f.setRgbCurve(pts(0, 1, 1, 0));
        // The negative RGB curve on (10, 200, 30) gives (245, 55, 225).
        assertEquals(Color.rgb(245, 55, 225), filtered(f, Color.rgb(10, 200, 30)));
        f.setRgbCurve(pts(0, 0, 1, 1));
        f.setRedCurve(pts(0, 1, 1, 0));
        // With only the red curve negative, 10 becomes 245 and green and blue pass through
        // unchanged.
        assertEquals(Color.argb(255, 245, 200, 30), filtered(f, Color.rgb(10, 200, 30)));
        f.setRgbCurve(pts(0, 1, 1, 0)); // red: negative twice gives the input back
        // Green and blue are inverted once, to 55 and 225, while red returns to 10.
        assertEquals(Color.rgb(10, 55, 225), filtered(f, Color.rgb(10, 200, 30)));

        CurveFilter negative = identity();
        negative.setRgbCurve(pts(0, 1, 1, 0));
        GPUImageFilter flat = new ContrastFilter(0);
        // Contrast 0 flattens the colour to mid-grey 128, and the negative then gives 127; in the
        // reverse order the result stays 128, which shows the group applies the first filter
        // first.
        assertEquals(Color.rgb(127, 127, 127), filtered(new FilterGroup(Arrays.asList(flat, negative)), Color.rgb(10, 200, 30)));
        assertEquals(Color.rgb(128, 128, 128), filtered(new FilterGroup(Arrays.asList(negative, flat)), Color.rgb(10, 200, 30)));
    }

    @Test
    public void lateIconSkipsARowReboundToAnotherPreset() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        final CurvePresetManager m = new CurvePresetManager(c);
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        CurveAdapter adapter = new CurveAdapter(c, m.resources, image);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(c), 0);
        adapter.bindViewHolder(row, 0);
        // Waits until preset 0's icon, rendered in the background, is ready.
        NegativeEditTest.waitFor(() -> ((CurvePreset) m.resources.get(0)).iconBitmap != null);
        adapter.bindViewHolder(row, 1); // its icon renders in the background
        // The row is rebound to preset 0 before preset 1's icon arrives, so that late icon must
        // not be put into this row.
        adapter.bindViewHolder(row, 0);
        NegativeEditTest.waitFor(() -> ((CurvePreset) m.resources.get(1)).iconBitmap != null);
        ImageView icon = (ImageView) row.itemView.findViewById(R.id.img_main);
        // The row still shows preset 0's own icon bitmap, as the same instance.
        assertSame(((CurvePreset) m.resources.get(0)).iconBitmap, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void presetsAndRecentCurves() {
        Context c = RuntimeEnvironment.getApplication();
        CurvePresetManager m = new CurvePresetManager(c);
        assertFalse(m.hasRecent);
        // Without stored curves there are two built-in presets: "bw", then a negative curve that
        // maps 10 to 245.
        assertEquals(2, m.resources.size());
        assertEquals("bw", ((CurvePreset) m.resources.get(0)).presetKey);
        assertEquals(245, CurveFilter.curveTable(((CurvePreset) m.resources.get(1)).filter.rgbCurve)[10]);

        // Curves are stored as comma-separated x,y pairs in the "recent" file.
        PreferencesUtil.save(c, "recent", "recentrgb", "0.0,1.0,0.5,0.25,1.0,0.0");
        PreferencesUtil.save(c, "recent", "recentr", "0.0,0.0,1.0,1.0");
        PreferencesUtil.save(c, "recent", "recentg", "0.0,0.0,1.0,1.0");
        assertFalse(new CurvePresetManager(c).hasRecent); // all four curves make the recent preset
        PreferencesUtil.save(c, "recent", "recentb", "0.0,0.2,1.0,0.9");
        m = new CurvePresetManager(c);
        // Once the blue curve is stored as well, the recent preset is added as the third item.
        assertTrue(m.hasRecent);
        CurvePreset recent = (CurvePreset) m.resources.get(2);
        // The stored RGB string holds three points, and the middle one has y 0.25.
        assertEquals(3, recent.curves.get(0).points.size());
        assertEquals(0.25f, recent.curves.get(0).points.get(1).y, 0);
        assertEquals(CurveChannel.Blue, recent.curves.get(3).channel);
        // The stored blue point (1.0, 0.9) reaches the filter's blue curve unchanged.
        assertEquals(0.9f, recent.filter.blueCurve[1].y, 0);
    }
}
