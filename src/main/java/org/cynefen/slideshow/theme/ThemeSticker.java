package org.cynefen.slideshow.theme;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** A picture drawn over the whole slideshow in area, given as fractions of the frame (0..1). */
public class ThemeSticker {

    public Bitmap bitmap;

    public RectF area;

    public ThemeSticker(Bitmap bitmap, RectF area) {
        this.bitmap = bitmap;
        this.area = area;
    }
}
