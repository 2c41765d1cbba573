package io.reactivex.internal.util;

/**
 * An open-addressing with linear probing hash-set of non-comparable items.
 *
 * @param <T> the element type
 */
public final class b<T> {
    /**
     * The table holding the items.
     */
    public T[] e;
    /**
     * The mask used to compute a hashed table offset for a particular key.
     */
    public int b;

    /**
     * Indicates the current number of elements in the set.
     */
    public int c_3;

    /**
     * The capacity multiplied by the load factor.
     */
    public int d;

    /**
     * Load factor, multiplied with the capacity to get the threshold.
     */
    public final float a;

    /**
     * Builds an empty set. The mask below acts as a modulo only when the capacity is a power of
     * two; a capacity of 16 gives mask 15 and threshold 12.
     */
    public b() {
        this.a = 0.75F;
        int capacity = Pow2.roundToPowerOfTwo(16);
        this.b = capacity - 1;
        this.d = (int) (capacity * a);
        T[] keys = (T[]) new Object[capacity];
        this.e = keys;
    }

    /**
     * Clears the given slot and shifts back the following keys of its cluster
     * so that linear probing remains unbroken.
     *
     * @param slot the slot of the removed key
     * @param a    the key table
     * @param m    the mask
     * @return always true
     */
    public final boolean a(int slot, T[] a, int m) {
        // The count drops once per call, before the shift, whatever the cluster holds.
        c_3--;
        for (; ; ) {
            int next = slot + 1;
            for (; ; ) {
                next &= m;
                T k = a[next];
                // End of the cluster: the last moved slot becomes empty.
                if (k == null) {
                    a[slot] = null;
                    return true;
                }
                // Home slot of the key now at next.
                int desired = a(k.hashCode()) & m;
                // probe table wrap-around checks
                if (slot <= next ? slot >= desired || desired > next : slot >= desired && desired > next) {
                    // The key fills the hole and its old slot becomes the new hole.
                    a[slot] = k;
                    slot = next;
                    break;
                }
                next++;
            }
        }
    }

    /**
     * Mixes the high half into the low half, since the mask keeps only the low bits.
     */
    public static int a(int h) {
        h *= 0x9e3779b9;
        return h ^ (h >>> 16);
    }
}
