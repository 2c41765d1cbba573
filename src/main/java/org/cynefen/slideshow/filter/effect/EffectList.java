package org.cynefen.slideshow.filter.effect;

import java.util.List;

import org.cynefen.slideshow.theme.ThemeEffect;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/** The effects placed on a slideshow's time line. */
public class EffectList {

    public List<ThemeEffect> effects;

    /** The filter of the last effect covering time (ms), or null. */
    public GPUImageFilter getFilterAt(int time) {
        GPUImageFilter filter = null;
        if (effects != null) {
            for (ThemeEffect e : effects) {
                if (time >= e.startTime && time < e.endTime) {
                    filter = e.filter;
                }
            }
        }
        return filter;
    }
}
