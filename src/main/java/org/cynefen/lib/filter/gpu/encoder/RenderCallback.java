package org.cynefen.lib.filter.gpu.encoder;

/** Told after each frame a VideoWriter hands to its renderer. */
public interface RenderCallback {
    void onFrameRendered(long presentationTimeUs);
}
