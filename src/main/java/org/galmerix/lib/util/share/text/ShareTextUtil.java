package org.galmerix.lib.util.share.text;

import android.content.Context;

/** Text sent along with shared media: the app's name and its store page. */
public class ShareTextUtil {

    public static String getShareText(Context context) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return appName + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
