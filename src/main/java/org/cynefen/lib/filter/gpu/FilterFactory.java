package org.cynefen.lib.filter.gpu;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/** The filter an export applies to every frame; the app sets the creator that builds it. */
public final class FilterFactory {
    public static Creator creator;
    public static GPUImageFilter filter;

    public interface Creator {
        /** Builds the export filter into FilterFactory.filter. */
        void create();
    }
}
