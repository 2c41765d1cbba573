package kada.negativeimage.InvertImage.adjust;

import android.graphics.PointF;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Tone curves: each colour channel goes through the 256-entry table of its own curve, then
 * through the table of the RGB curve. Each table samples the natural cubic spline of the curve's
 * points, which are sorted by x (values clamped to 0..1).
 */
public class CurveFilter extends GPUImageFilter {
    public PointF[] rgbCurve;
    public PointF[] redCurve;
    public PointF[] greenCurve;
    public PointF[] blueCurve;

    public void setRgbCurve(PointF[] curve) {
        rgbCurve = curve;
    }

    public void setRedCurve(PointF[] curve) {
        redCurve = curve;
    }

    public void setGreenCurve(PointF[] curve) {
        greenCurve = curve;
    }

    public void setBlueCurve(PointF[] curve) {
        blueCurve = curve;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        int[] rgb = curveTable(rgbCurve);
        int[] r = compose(rgb, curveTable(redCurve));
        int[] g = compose(rgb, curveTable(greenCurve));
        int[] b = compose(rgb, curveTable(blueCurve));
        mapChannels(pixels, r, g, b);
    }

    private static int[] compose(int[] outer, int[] inner) {
        int[] t = new int[256];
        for (int v = 0; v < 256; v++) {
            t[v] = outer[inner[v]];
        }
        return t;
    }

    /** The curve sampled at 0..255. */
    public static int[] curveTable(PointF[] pts) {
        int[] table = new int[256];
        int n = pts.length;
        // second derivatives of the natural spline (zero at both ends), by the tridiagonal solve
        double[] m = new double[n];
        if (n > 2) {
            double[] c = new double[n];
            double[] d = new double[n];
            for (int i = 1; i < n - 1; i++) {
                double h0 = pts[i].x - pts[i - 1].x;
                double h1 = pts[i + 1].x - pts[i].x;
                double rhs = 6 * ((pts[i + 1].y - pts[i].y) / h1 - (pts[i].y - pts[i - 1].y) / h0);
                double diag = 2 * (h0 + h1) - h0 * c[i - 1];
                c[i] = h1 / diag;
                d[i] = (rhs - h0 * d[i - 1]) / diag;
            }
            for (int i = n - 2; i > 0; i--) {
                m[i] = d[i] - c[i] * m[i + 1];
            }
        }
        int k = 0;
        for (int v = 0; v < 256; v++) {
            double x = v / 255.0;
            double y;
            if (x <= pts[0].x) {
                y = pts[0].y;
            } else if (x >= pts[n - 1].x) {
                y = pts[n - 1].y;
            } else {
                while (x > pts[k + 1].x) {
                    k++;
                }
                double h = pts[k + 1].x - pts[k].x;
                double a = (pts[k + 1].x - x) / h;
                double b = (x - pts[k].x) / h;
                y = a * pts[k].y + b * pts[k + 1].y + ((a * a * a - a) * m[k] + (b * b * b - b) * m[k + 1]) * h * h / 6;
            }
            table[v] = (int) Math.round(Math.max(0, Math.min(1, y)) * 255);
        }
        return table;
    }
}
