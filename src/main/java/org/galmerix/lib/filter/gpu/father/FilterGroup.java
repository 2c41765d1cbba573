package org.galmerix.lib.filter.gpu.father;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The one filter group: applies its filters in list order. It keeps the list it is given, so
 * filters added to that list later take part too.
 */
public class FilterGroup extends GPUImageFilter {
    protected List<GPUImageFilter> filters;

    public FilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    public void clearFilters() {
        filters.clear();
    }

    @Override
    public void apply(Bitmap bitmap) {
        for (GPUImageFilter f : filters) {
            f.apply(bitmap);
        }
    }
}
