package com.rate.main.display;

import android.content.Context;

import org.galmerix.lib.screen.ScreenInfo;

public final class DisplayUtil {
    /**
     * Height of the home screen's top area when no ad is shown: 3/10 of the screen height.
     */
    public static int getTopHeight(Context context) {
        return ScreenInfo.getScreenHeight(context) * 3 / 10;
    }
}
