package it.sephiroth.android.library.easing;

public final class Cubic implements Easing {
    // Cubic ease-out
    @Override
    public final double easeOut(double time, double end, double duration) {
        // t runs from -1 at time 0 to 0 at time == duration, so the result goes from 0 to
        // end.
        final double t = time / duration - 1.0;
        return end * (t * t * t + 1.0);
    }

    // Cubic ease-in-out
    @Override
    public final double easeInOut(double time, double end, double duration) {
        // t runs 0..2, and the first half ends at end / 2.
        final double t = time / (duration / 2);
        if (t < 1) {
            return end / 2 * t * t * t;
        }
        final double t2 = t - 2;
        return end / 2 * (t2 * t2 * t2 + 2);
    }
}
