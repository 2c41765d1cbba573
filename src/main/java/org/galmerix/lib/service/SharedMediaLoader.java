package org.galmerix.lib.service;

import android.content.Context;

/** The one media loader shared by the selector screens. */
public class SharedMediaLoader extends MediaLoader {
    public static SharedMediaLoader instance;

    private SharedMediaLoader(Context context, MediaQueryOptions options) {
        super(context, options);
    }

    /** Makes a fresh shared loader for the screen starting now; the one before it answers nobody. */
    public static void init(Context context, MediaQueryOptions options) {
        release();
        instance = new SharedMediaLoader(context, options);
    }

    public void start() {
        load();
    }

    /** Drops the shared loader; a result still on its way then reaches nobody. */
    public static void release() {
        if (instance != null) instance.listener = null;
        instance = null;
    }
}
