package org.galmerix.lib.filter.gpu;

/** Kinds of filter an item of a filter list stands for. */
public enum GPUFilterType {
    INVERT, GRAYSCALE, SEPIA, BRIGHTNESS, CONTRAST, VIGNETTE
}
