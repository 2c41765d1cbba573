package com.rate.main.display;

import android.content.Context;

public final class DisplayUtil {
    /**
     * Height of the home screen's top area when no ad is shown: 3/10 of the screen height.
     */
    public static int getTopHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels * 3 / 10;
    }
}
