package it.sephiroth.android.library.a;

import static org.junit.Assert.*;

import org.junit.Test;

public class EasingTest {

    @Test
    public void easesOutAndInOutToTheEnd() {
        b e = new a_2();
        assertEquals(0, e.a(0, 10, 2), 1e-9);
        assertEquals(8.75, e.a(1, 10, 2), 1e-9);
        assertEquals(10, e.a(2, 10, 2), 1e-9);
        assertEquals(0, e.b(0, 10, 2), 1e-9);
        assertEquals(0.625, e.b(0.5, 10, 2), 1e-9);
        assertEquals(5, e.b(1, 10, 2), 1e-9);
        assertEquals(9.375, e.b(1.5, 10, 2), 1e-9);
        assertEquals(10, e.b(2, 10, 2), 1e-9);
    }
}
