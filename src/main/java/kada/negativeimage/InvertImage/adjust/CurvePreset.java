/*
 * Holds a preset both as editable CurveData copies in curves and as the same four point arrays
 * handed to its CurveFilter. IconRenderedListener is the callback for rendering a thumbnail
 * through that filter: it stores the result as iconBitmap before forwarding it.
 */
package kada.negativeimage.InvertImage.adjust;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.galmerix.lib.filter.listener.OnPostFilteredListener;
import org.galmerix.lib.resource.BaseRes;
import org.galmerix.lib.resource.OnIconLoadedListener;

import java.util.ArrayList;
import java.util.List;

/** A preset of the strip: four curves (RGB, red, green, blue), the filter they make and its icon. */
public class CurvePreset extends BaseRes {
    public String presetKey;
    public List<CurveData> curves = new ArrayList<>();
    public CurveFilter filter = new CurveFilter();
    public Bitmap iconBitmap;

    public CurvePreset(String presetKey, String showText, PointF[] rgb, PointF[] red, PointF[] green, PointF[] blue) {
        this.presetKey = presetKey;
        this.showText = showText;
        // CurveData copies each point, so editing these curves does not change the filter; the
        // filter keeps the caller's arrays as given.
        curves.add(new CurveData(CurveChannel.RGB, rgb));
        curves.add(new CurveData(CurveChannel.Red, red));
        curves.add(new CurveData(CurveChannel.Green, green));
        curves.add(new CurveData(CurveChannel.Blue, blue));
        filter.setRgbCurve(rgb);
        filter.setRedCurve(red);
        filter.setGreenCurve(green);
        filter.setBlueCurve(blue);
    }

    /** Keeps a preset's rendered thumbnail as its icon and passes it on. */
    static final class IconRenderedListener implements OnPostFilteredListener {
        private final CurvePreset preset;
        private final OnIconLoadedListener callback;

        IconRenderedListener(CurvePreset preset, OnIconLoadedListener callback) {
            this.preset = preset;
            this.callback = callback;
        }

        @Override
        public void postFiltered(Bitmap bitmap) {
            // A null result is dropped: iconBitmap keeps its old value and the callback is not
            // called.
            if (bitmap != null) {
                preset.iconBitmap = bitmap;
                callback.onIconLoaded(bitmap);
            }
        }
    }
}
