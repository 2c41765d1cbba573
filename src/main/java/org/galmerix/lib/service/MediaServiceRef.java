package org.galmerix.lib.service;

/** Counts the screens using the media service; when the last lets go, the shared loader is released. */
public class MediaServiceRef {
    private static int count;

    public static synchronized void acquire() {
        count++;
    }

    public static synchronized void release() {
        if (--count == 0) SharedMediaLoader.release();
    }
}
