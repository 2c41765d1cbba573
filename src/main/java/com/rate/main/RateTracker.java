package com.rate.main;

import android.content.Context;

/**
 * Remembers that the user went to rate the app (the "rate" preferences, key "rated").
 */
public final class RateTracker {
    public static void markRated(Context context) {
        context.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
    }
}
