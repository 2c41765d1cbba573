/*
 * Checks removeEntry on an open-addressed table of 16 slots using keys with chosen hashes. keyAt
 * picks hashes by their home slot, the test fills slots 15, 0, 1 and 2 by hand to form a probe run
 * that wraps past the end, and find walks that run as lookups do. After slot 15 is removed, each
 * remaining key must still be reachable.
 */
package io.reactivex.internal.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class OpenSetRemoveTest {

    /**
     * Key compares by identity; only its hash is set, so the test can choose each key's home slot.
     */
    static final class Key {
        final int h;
        Key(int h) { this.h = h; }
        @Override public int hashCode() { return h; }
    }

    /** A hash whose home slot in a 16-slot table is home. */
    static Key keyAt(int home, int skip) {
        // Scans hashes upward and returns the (skip+1)-th whose b.mix value has low four bits
        // equal to home.
        for (int h = 0; ; h++) {
            if ((b.mix(h) & 15) == home && skip-- == 0) return new Key(h);
        }
    }

    static int find(b<Object> set, Key k) {
        // Probes from the home slot one step at a time, wrapping from 15 to 0, and stops at the
        // first empty slot.
        for (int i = b.mix(k.hashCode()) & set.mask; set.keys[i] != null; i = (i + 1) & set.mask) {
            if (set.keys[i] == k) return i;
        }
        return -1;
    }

    @Test
    public void removeKeepsProbeChain() {
        b<Object> set = new b<Object>();
        assertEquals(16, set.keys.length);
        assertEquals(12, set.maxSize);
        // a and c both have home 15, d has home 0 and x has home 2, so a, c and d form a run that
        // wraps past slot 15.
        Key a = keyAt(15, 0), c = keyAt(15, 1), d = keyAt(0, 0), x = keyAt(2, 0);
        set.keys[15] = a; set.keys[0] = c; set.keys[1] = d; set.keys[2] = x;
        set.size = 4;
        set.removeEntry(15, set.keys, set.mask);
        assertEquals(3, set.size);
        assertEquals(-1, find(set, a));
        // The asserts expect c to move back into slot 15 and d into slot 0, leaving slot 1 empty,
        // while x stays at its home slot 2.
        assertEquals(15, find(set, c));
        assertEquals(0, find(set, d));
        assertEquals(2, find(set, x));
        assertNull(set.keys[1]);
    }
}
