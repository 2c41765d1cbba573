/*
 * Shows a one-off toast with the given text and length; each call builds a new Toast.
 */
package org.cynefen.slideshow.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
