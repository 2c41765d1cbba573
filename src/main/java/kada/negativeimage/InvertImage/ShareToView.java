/*
 * Inflates three share buttons into itself and routes each click to one share call with a target
 * package, or with none for the chooser. The owner must call setActivity and setImagePath before
 * any click, because share reads both: the activity for the install check, the content Uri and
 * starting the send, and the path for the file to send.
 */
package kada.negativeimage.InvertImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.yanzhenjie.permission.AndPermission;

import org.galmerix.lib.app.AppUtil;
import org.galmerix.lib.share.SharePackages;
import org.galmerix.lib.util.share.text.ShareTextUtil;

import java.io.File;

/** Share targets for a saved image: Instagram, Facebook, or any app through the chooser. */
public class ShareToView extends FrameLayout implements View.OnClickListener {
    private Activity activity;
    private String imagePath;

    public ShareToView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_share_to, this, true);
        findViewById(R.id.share_to_instagram).setOnClickListener(this);
        findViewById(R.id.share_to_facebook).setOnClickListener(this);
        findViewById(R.id.share_to_more).setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_to_instagram) {
            share(SharePackages.INSTAGRAM_PACKAGE);
        } else if (id == R.id.share_to_facebook) {
            share(SharePackages.FACEBOOK_PACKAGE);
        } else {
            share(null);
        }
    }

    /** Sends the image file to the package, or through the chooser when pkg is null. */
    private void share(String pkg) {
        File file = new File(imagePath);
        // A path with no file behind it ends the share silently, with no message.
        if (!file.exists()) {
            return;
        }
        // Only a named target is checked; the chooser path skips this and lets the system list any
        // receiver.
        if (pkg != null && !AppUtil.isInstalled(activity, pkg)) {
            Toast.makeText(activity, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // From API 24 a file Uri may not leave the app, so a content Uri with read grant is sent.
        Uri uri = Uri.fromFile(file);
        // SDK_INT above M means API 24 or later; on 23 and below the plain file Uri is kept.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = AndPermission.getFileUri(activity, file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(activity));
        // With a package set, the intent goes straight to that app; otherwise the chooser title
        // comes from the share_to string.
        if (pkg != null) {
            intent.setPackage(pkg);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
        }
    }
}
