package org.galmerix.lib.service;

/** Receives the grouped images on the main thread; null when there are none. */
public interface OnMediaLoadedListener {
    void onMediaLoaded(MediaItemSets photoSets);
}
