/*
 * Builds three built-in themes in the constructor, each through createTheme. createTheme sets a
 * theme's name and optional GPU filter, its locked flag, its card colour, and the same length for
 * intro and outro. Themes with a non-zero card length also get one title text from their string
 * resource. Callers read the list directly or through getTheme, which turns an out-of-range index
 * into null.
 */
package org.cynefen.slideshow.theme;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.filter.gpu.adjust.ContrastFilter;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.videoplus.musicvideo.slideshowtemp.R;

/** The built-in themes, in list order. */
public class ThemeProvider {

    /**
     * Public and mutable, so getTheme checks bounds against whatever the list holds at call time;
     * as built, index 0 is classic, 1 is film and 2 is night.
     */
    public List<Theme> themes = new ArrayList<Theme>();

    public ThemeProvider(Context context) {
        // Card and transition lengths of 0 give this theme no intro or outro time and no title,
        // and the null filter adds no theme filter.
        themes.add(createTheme(context, "classic", R.string.theme_classic, false, 0, 0, Color.BLACK, null));
        themes.add(createTheme(context, "film", R.string.theme_film, false, 1000, 500, 0xff3a2a1a,
                new ContrastFilter(1.3f)));
        themes.add(createTheme(context, "night", R.string.theme_night, true, 1000, 500, 0xff101840,
                new ContrastFilter(0.8f)));
    }

    /** Intro and outro share their lengths; a theme with an intro shows its name on the intro card. */
    private static Theme createTheme(Context context, String name, int nameResId, boolean locked,
                                     int cardDuration, int transitionDuration, int color, GPUImageFilter filter) {
        Theme theme = new Theme();
        theme.params.name = name;
        theme.params.filter = filter;
        theme.nameResId = nameResId;
        theme.locked = locked;
        theme.introDuration = theme.outroDuration = cardDuration;
        theme.introTransitionDuration = theme.outroTransitionDuration = transitionDuration;
        theme.color = color;
        // The title runs from 0 ms up to cardDuration, the same span as the intro card; for film
        // that is 0 to 999 ms, since the end time is exclusive.
        if (cardDuration > 0) {
            ThemeText title = new ThemeText(context.getString(nameResId), 0, cardDuration);
            // Sits just below the middle, higher than the 0.85 default that other texts use.
            title.y = 0.55f;
            theme.params.textList = new ArrayList<ThemeText>();
            theme.params.textList.add(title);
        }
        return theme;
    }

    /** The theme at index, or null outside the list. */
    public Theme getTheme(int index) {
        if (index < 0 || index >= themes.size()) {
            return null;
        }
        return themes.get(index);
    }
}
