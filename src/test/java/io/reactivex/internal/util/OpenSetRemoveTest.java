package io.reactivex.internal.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class OpenSetRemoveTest {

    static final class Key {
        final int h;
        Key(int h) { this.h = h; }
        @Override public int hashCode() { return h; }
    }

    /** A hash whose home slot in a 16-slot table is home. */
    static Key keyAt(int home, int skip) {
        for (int h = 0; ; h++) {
            if ((b.a(h) & 15) == home && skip-- == 0) return new Key(h);
        }
    }

    static int find(b<Object> set, Key k) {
        for (int i = b.a(k.hashCode()) & set.b; set.e[i] != null; i = (i + 1) & set.b) {
            if (set.e[i] == k) return i;
        }
        return -1;
    }

    @Test
    public void removeKeepsProbeChain() {
        b<Object> set = new b<Object>();
        assertEquals(16, set.e.length);
        assertEquals(12, set.d);
        Key a = keyAt(15, 0), c = keyAt(15, 1), d = keyAt(0, 0), x = keyAt(2, 0);
        set.e[15] = a; set.e[0] = c; set.e[1] = d; set.e[2] = x;
        set.c_3 = 4;
        set.a(15, set.e, set.b);
        assertEquals(3, set.c_3);
        assertEquals(-1, find(set, a));
        assertEquals(15, find(set, c));
        assertEquals(0, find(set, d));
        assertEquals(2, find(set, x));
        assertNull(set.e[1]);
    }
}
