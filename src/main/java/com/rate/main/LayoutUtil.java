package com.rate.main;

import android.content.Context;

public final class LayoutUtil {
    /**
     * Height of the spacer line above the home buttons once the ad space is gone: 1/20 of the
     * screen height.
     */
    public static int getLineHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 20;
    }
}
