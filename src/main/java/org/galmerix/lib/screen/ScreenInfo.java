/*
 * Reads the screen size and converts between dip and pixels with the display metrics' density.
 */
package org.galmerix.lib.screen;

import android.content.Context;

/** Screen size and dip/pixel conversion. */
public class ScreenInfo {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds positive values: 3 dip at density 1.5 is 4.5, plus
        // 0.5 gives 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
