package org.galmerix.lib.share;

import android.content.Context;
import android.content.Intent;

public final class ShareUtil {
    /**
     * Offers text (with title as subject) to the apps that share plain text, through the chooser.
     */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
