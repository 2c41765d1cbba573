/*
 * Static helpers that check whether another app is installed, open one of its activities, or open
 * its store page. Each launch adds FLAG_ACTIVITY_NEW_TASK so it can start from a non-activity
 * context.
 */
package kada.negativeimage.InvertImage.ad;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public final class AppLauncher {
    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty package name counts as installed.
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept; an
            // unknown package throws, giving false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Explicit component; a missing activity throws ActivityNotFoundException to the caller.
        intent.setComponent(new ComponentName(packageName, className));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    public static void openMarket(Context context, String packageName) {
        try {
            // Tries the market scheme first. If nothing handles it, the web store page with the
            // same id and referrer is opened instead; other exceptions are only logged.
            String marketUri = "market://details?id=" + packageName + "&referrer=nega";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(marketUri));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName + "&referrer=nega"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
