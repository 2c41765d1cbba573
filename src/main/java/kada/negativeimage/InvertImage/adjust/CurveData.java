package kada.negativeimage.InvertImage.adjust;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** The control points (x and y in 0..1, sorted by x) of one channel's curve. */
public class CurveData {
    public CurveChannel channel;
    public List<PointF> points = new ArrayList<>();

    public CurveData(CurveChannel channel, PointF[] points) {
        this.channel = channel;
        for (PointF p : points) {
            this.points.add(new PointF(p.x, p.y));
        }
    }

    public CurveData(CurveData other) {
        this(other.channel, other.toPointArray());
    }

    /** A copy of the points, so the caller never shares them with this curve. */
    public PointF[] toPointArray() {
        PointF[] out = new PointF[points.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new PointF(points.get(i).x, points.get(i).y);
        }
        return out;
    }
}
