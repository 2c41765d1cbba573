package it.sephiroth.android.library.a;

public final class a_2 implements b {
    // Cubic ease-out
    @Override
    public final double a(double inStart, double inEnd, double initial) {
        // t runs from -1 at inStart 0 to 0 at inStart == initial, so the result goes from 0 to
        // inEnd.
        final double t = inStart / initial - 1.0;
        return inEnd * (t * t * t + 1.0) + 0;
    }

    // Cubic ease-in-out
    @Override
    public final double b(double inStart, double inEnd, double initial) {
        // t runs 0..2, and the first half ends at inEnd / 2.
        final double t = inStart / (initial / 2);
        if (t < 1) {
            return inEnd / 2 * t * t * t + 0;
        }
        final double t2 = t - 2;
        return inEnd / 2 * (t2 * t2 * t2 + 2) + 0;
    }
}
