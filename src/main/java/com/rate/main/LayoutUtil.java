package com.rate.main;

import android.content.Context;

import org.galmerix.lib.screen.ScreenInfo;

public final class LayoutUtil {
    /**
     * Height of the spacer line above the home buttons once the ad space is gone: 1/20 of the
     * screen height.
     */
    public static int getLineHeight(Context context) {
        return ScreenInfo.getScreenHeight(context) / 20;
    }
}
