package kada.negativeimage.InvertImage.adjust;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import org.galmerix.lib.preference.PreferencesUtil;
import org.galmerix.lib.resource.BaseRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The presets of the strip: "bw" (the image as it is), the negative and, when AdjustBar has saved
 * them, the recent curves (preferences "recent", keys recentrgb/recentr/recentg/recentb, each a
 * flat "x,y,x,y" list).
 */
public class CurvePresetManager {
    public List<BaseRes> resources = new ArrayList<>();
    public boolean hasRecent;

    public CurvePresetManager(Context context) {
        resources.add(new CurvePreset("bw", "Original", line(0, 1), line(0, 1), line(0, 1), line(0, 1)));
        resources.add(new CurvePreset("negative", "Negative", line(1, 0), line(0, 1), line(0, 1), line(0, 1)));
        PointF[] rgb = parse(PreferencesUtil.get(context, "recent", "recentrgb"));
        PointF[] r = parse(PreferencesUtil.get(context, "recent", "recentr"));
        PointF[] g = parse(PreferencesUtil.get(context, "recent", "recentg"));
        PointF[] b = parse(PreferencesUtil.get(context, "recent", "recentb"));
        hasRecent = rgb != null && r != null && g != null && b != null;
        if (hasRecent) {
            resources.add(new CurvePreset("recent", "Recent", rgb, r, g, b));
        }
    }

    private static PointF[] line(float y0, float y1) {
        return new PointF[]{new PointF(0, y0), new PointF(1, y1)};
    }

    /** The points of a stored curve, or null when it is unset. */
    private static PointF[] parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.split(",");
        PointF[] points = new PointF[parts.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(Float.parseFloat(parts[2 * i]), Float.parseFloat(parts[2 * i + 1]));
        }
        return points;
    }
}
