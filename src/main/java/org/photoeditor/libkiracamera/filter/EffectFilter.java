package org.photoeditor.libkiracamera.filter;

import android.content.Context;

import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/** The effect chosen for the picture or video: applies the filters of its data in order. */
public class EffectFilter extends FilterGroup {

    public EffectFilter(Context context) {
        super(new ArrayList<GPUImageFilter>());
    }

    public void setData(List<? extends GPUImageFilter> data) {
        filters.clear();
        filters.addAll(data);
    }
}
