package org.cynefen.slideshow.theme;

import android.content.Context;
import android.graphics.Bitmap;
import org.galmerix.lib.bitmap.BitmapLoader;

import com.facebook.ads.NativeAd;


/**
 * A slideshow look: an intro card blending into the first picture, an outro card the last
 * picture blends into (durations in ms, 0 for none), and the filter, texts and effects of params.
 */
public class Theme {

    public ThemeParams params = new ThemeParams();

    /** String resource of the shown name, 0 for none. */
    public int nameResId;

    public boolean locked;

    public int introDuration;

    public int introTransitionDuration;

    public int outroDuration;

    public int outroTransitionDuration;

    /** Colour of the intro and outro cards. */
    public int color;

    /** A list row holding a native ad instead of a theme. */
    public boolean isAd;

    public NativeAd nativeAd;

    /** Decodes assets/theme/<params.name>.png; null when missing. */
    public Bitmap loadThumbnail(Context context) {
        return BitmapLoader.load(context.getResources(), "theme/" + params.name + ".png");
    }
}
