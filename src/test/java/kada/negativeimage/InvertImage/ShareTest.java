/*
 * Opens the share screen for a JPEG written by NegativeEditTest.writeImage and passed as a file
 * URI string under "share_uri". It then checks the path label, the preview toggle and three
 * outgoing intents. All started intents are read from one ShadowActivity queue in click order, so
 * each click is followed by exactly one getNextStartedActivity to keep the checks aligned.
 */
package kada.negativeimage.InvertImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The share screen: preview, path, share targets sending the file, back home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void showsPhotoAndSendsItsFile() throws Exception {
        File f = NegativeEditTest.writeImage(Bitmap.CompressFormat.JPEG, "saved.jpg");
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareActivity.class).putExtra("share_uri", Uri.fromFile(f).toString())).setup().get();
        ShadowActivity sa = shadowOf(s);
        // The label shows the plain file path, not the URI string it was given.
        assertEquals(f.getPath(), ((TextView) s.findViewById(R.id.txt_msg_state)).getText().toString());
        View big = s.findViewById(R.id.iv_share_big_bmp_preview);
        // Tapping the small preview shows the large one, and tapping the mask view hides it again
        // as INVISIBLE rather than GONE.
        s.findViewById(R.id.iv_share_bmp_preview).performClick();
        assertEquals(View.VISIBLE, big.getVisibility());
        s.findViewById(R.id.touch_event_mask_view).performClick();
        assertEquals(View.INVISIBLE, big.getVisibility());

        s.findViewById(R.id.share_to_more).performClick();
        Intent chooser = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The MIME type matches the JPEG format the image was written in.
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Registers a package with the package manager shadow so the screen sees it as installed;
        // that button then targets the package directly instead of going through a chooser.
        PackageInfo insta = new PackageInfo();
        insta.packageName = "com.instagram.android";
        shadowOf(s.getPackageManager()).installPackage(insta);
        s.findViewById(R.id.share_to_instagram).performClick();
        send = sa.getNextStartedActivity();
        assertEquals("com.instagram.android", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        s.findViewById(R.id.share_home).performClick();
        Intent home = sa.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries fromShareKey set to true, which tells MainActivity where the
        // launch came from.
        assertTrue(home.getBooleanExtra(ShareActivity.fromShareKey, false));
    }
}
