package org.galmerix.lib.color;

import android.graphics.Color;

/** The colour pickers' palette: greys from white to black, then the hues around the wheel. */
public class ColorPickerConstant {

    private static final int GREYS = 6;

    public static final int COLOR_COUNT = GREYS + 30;

    public static int getColor(int index) {
        if (index < GREYS) {
            int v = 255 * (GREYS - 1 - index) / (GREYS - 1);
            return Color.rgb(v, v, v);
        }
        return Color.HSVToColor(new float[]{(index - GREYS) * 360f / (COLOR_COUNT - GREYS), 1f, 1f});
    }
}
