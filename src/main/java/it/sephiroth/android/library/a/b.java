package it.sephiroth.android.library.a;

/** An easing curve: value at time t of a change to end over duration, from 0. */
public interface b {

    /** Ease out. */
    double a(double t, double end, double duration);

    /** Ease in and out. */
    double b(double t, double end, double duration);
}
