/*
 * Starts the app the way a launcher does, under Robolectric with native drawing at 480x800 mdpi.
 * The launch intent is resolved to its activity, which is built and then left alone for two
 * seconds of main-looper time. After that it must be finishing and must have started MainActivity.
 * A further minute must start nothing more. MainActivity is then built from that very intent, and
 * its ten home controls must be on screen. shot renders each window into a PNG under
 * target/screens.
 */
package kada.negativeimage.InvertImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command: the launcher screen hands over to the home screen; both are saved as pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStartTest {

    @Test
    public void launcherSplashHandsOverToHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest's launch intent rather than named, so
        // whichever activity is marked as launcher is the one tested.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its delayed work is
        // already posted to the main looper.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shot(splash, "splash");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the ad stand-in answers no fill
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the splash timeout no longer fires
        // getNextStartedActivity removed the MainActivity intent above, so any start that happened
        // during the extra minute would show up here as non-null.
        assertNull(shadowOf(splash).getNextStartedActivity());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work the home screen posted while starting, so the views checked below are in
        // their final state.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.iv_home, R.id.ic_create, R.id.iv_home_rec, R.id.iv_home_rec2, R.id.iv_share,
                R.id.icmore, R.id.iv_setting, R.id.fl_squareblur, R.id.fl_collage, R.id.fl_callflash}) {
            // isShown is true only when the view and each of its ancestors are visible and the
            // view is attached to a window.
            assertTrue(home.findViewById(id).isShown());
        }
        shot(home, "home");
    }

    static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Exact specs of 480 by 800 match the w480dp-h800dp qualifier, because at mdpi one dp is
        // one pixel.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; later runs overwrite the PNG of the same name.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
