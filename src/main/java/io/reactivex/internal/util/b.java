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
    public T[] keys;
    /**
     * The mask used to compute a hashed table offset for a particular key.
     */
    public int mask;

    /**
     * Indicates the current number of elements in the set.
     */
    public int size;

    /**
     * The capacity multiplied by the load factor.
     */
    public int maxSize;

    /**
     * Load factor, multiplied with the capacity to get the threshold.
     */
    public final float loadFactor;

    /**
     * Builds an empty set. The mask below acts as a modulo only when the capacity is a power of
     * two; a capacity of 16 gives mask 15 and threshold 12.
     */
    public b() {
        this.loadFactor = 0.75F;
        int capacity = Pow2.roundToPowerOfTwo(16);
        this.mask = capacity - 1;
        this.maxSize = (int) (capacity * loadFactor);
        this.keys = (T[]) new Object[capacity];
    }

    /**
     * Clears the given slot and shifts back the following keys of its cluster
     * so that linear probing remains unbroken.
     *
     * @param slot the slot of the removed key
     * @param keys the key table
     * @param mask the mask
     * @return always true
     */
    public final boolean removeEntry(int slot, T[] keys, int mask) {
        // The count drops once per call, before the shift, whatever the cluster holds.
        size--;
        for (; ; ) {
            int next = slot + 1;
            for (; ; ) {
                next &= mask;
                T k = keys[next];
                // End of the cluster: the last moved slot becomes empty.
                if (k == null) {
                    keys[slot] = null;
                    return true;
                }
                // Home slot of the key now at next.
                int desired = mix(k.hashCode()) & mask;
                // probe table wrap-around checks
                if (slot <= next ? slot >= desired || desired > next : slot >= desired && desired > next) {
                    // The key fills the hole and its old slot becomes the new hole.
                    keys[slot] = k;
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
    public static int mix(int h) {
        h *= 0x9e3779b9;
        return h ^ (h >>> 16);
    }
}
