package it.sephiroth.android.library.easing;

/** An easing curve: value at time t of a change to end over duration, from 0. */
public interface Easing {

    /** Ease out. */
    double easeOut(double time, double end, double duration);

    /** Ease in and out. */
    double easeInOut(double time, double end, double duration);
}
