/*
 * Checks the Cubic easing curves for a change of 10 over a duration of 2, at the start, the
 * quarter points, the midpoint and the end.
 */
package it.sephiroth.android.library.easing;

import static org.junit.Assert.*;

import org.junit.Test;

public class EasingTest {

    @Test
    public void easesOutAndInOutToTheEnd() {
        Easing e = new Cubic();
        assertEquals(0, e.easeOut(0, 10, 2), 1e-9);
        // Halfway through easeOut, t/d - 1 = -0.5, and 10 × ((-0.5)³ + 1) = 8.75.
        assertEquals(8.75, e.easeOut(1, 10, 2), 1e-9);
        assertEquals(10, e.easeOut(2, 10, 2), 1e-9);
        assertEquals(0, e.easeInOut(0, 10, 2), 1e-9);
        assertEquals(0.625, e.easeInOut(0.5, 10, 2), 1e-9);
        assertEquals(5, e.easeInOut(1, 10, 2), 1e-9);
        assertEquals(9.375, e.easeInOut(1.5, 10, 2), 1e-9);
        assertEquals(10, e.easeInOut(2, 10, 2), 1e-9);
    }
}
