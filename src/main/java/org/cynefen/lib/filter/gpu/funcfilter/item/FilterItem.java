package org.cynefen.lib.filter.gpu.funcfilter.item;

import org.galmerix.lib.filter.gpu.GPUFilterType;

/** A filter the user can paint over the video: its name, kind and the colour of its button. */
public class FilterItem {
    public final String name;
    public final GPUFilterType filterType;
    public final int color;

    public FilterItem(String name, GPUFilterType filterType, int color) {
        this.name = name;
        this.filterType = filterType;
        this.color = color;
    }
}
