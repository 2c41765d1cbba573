package kada.negativeimage.InvertImage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import org.galmerix.libnativemanager.rate.AppInfo;

/**
 * Feedback mail and the store page of an app.
 */
public class FeedbackHelper {
    private final Context context;

    public FeedbackHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens the mail app with the feedback address, the app name and version as subject and the
     * device in the body. Throws ActivityNotFoundException when no mail app is installed.
     */
    public void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " Feedback V" + AppInfo.getVersionName(context));
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        context.startActivity(intent);
    }

    /**
     * Opens the store page of packageName (the web page when no store app is installed); a
     * non-empty referrer is added to the link.
     */
    public static void openAppPage(Context context, String packageName, String referrer) {
        String query = packageName + (TextUtils.isEmpty(referrer) ? "" : "&referrer=" + referrer);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + query));
            context.startActivity(intent);
        }
    }
}
