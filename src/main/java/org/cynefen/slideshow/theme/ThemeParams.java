/*
 * Holds a theme's name, index, filter and color types, effect and text lists, and a GPU filter; no
 * behavior.
 */
package org.cynefen.slideshow.theme;

import java.util.List;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

public final class ThemeParams {

    public String name = null;

    public int index = 0;

    public int filterType = -1;

    public int colorType = 0;

    public List<ThemeEffect> effectList = null;

    public List<ThemeText> textList = null;

    public GPUImageFilter filter = null;
}
