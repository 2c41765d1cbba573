/*
 * Sends tagged error and info messages straight to Android's Log.
 */
package org.galmerix.lib.util;

import android.util.Log;

public class LogUtil {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
