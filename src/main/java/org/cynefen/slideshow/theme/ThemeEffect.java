package org.cynefen.slideshow.theme;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/** A filter applied to the slideshow from startTime to endTime (ms). */
public class ThemeEffect {

    public GPUImageFilter filter;

    public int startTime;

    public int endTime;

    public ThemeEffect(GPUImageFilter filter, int startTime, int endTime) {
        this.filter = filter;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
