/*
 * Opens NegativeActivity on a generated one-colour image and reads the preview's pixel at (5,5) to
 * see what the editor applied. The tests cover the negative preset shown on opening, a curve
 * dragged by touch, reset, and the original preset. Confirm must save a JPEG into a "Negative
 * Image" folder, pass its path to the media scanner, start ShareActivity with the file's URI and
 * finish. It must also remember the curve, so that the strip offers it on the next opening. A
 * blocked save must keep the editor open, and a start without an image must close both screens.
 * waitFor is a polling helper that other tests use too.
 */
package kada.negativeimage.InvertImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import kada.negativeimage.InvertImage.adjust.AdjustCurveTouchView;

import org.galmerix.lib.preference.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The editor: preset and curves act on the image; confirm saves the JPEG and opens ShareActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NegativeEditTest {
    /**
     * The source colour (10,200,30) with each channel taken from 255: 255-10=245, 255-200=55,
     * 255-30=225.
     */
    static final int NEGATIVE = Color.rgb(245, 55, 225);
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 60x40 image of colour (10,200,30), written for the run. */
    static File writeImage(Bitmap.CompressFormat format, String name) throws Exception {
        // eraseColor fills every pixel, so any sampled point such as (5,5) has the source colour.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(10, 200, 30));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // With PNG, decoding gives back the exact colour, so the preview checks can compare with
        // assertEquals.
        b.compress(format, 100, out);
        out.close();
        return f;
    }

    /**
     * Polls up to 1000 rounds of a 10 ms real sleep plus a main-looper idle, about ten seconds at
     * most, then asserts with "timed out". The condition is checked before each round, so one that
     * is already true costs no sleep. The real sleep lets work off the main thread progress, and
     * the idle runs what it posts back.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    private NegativeActivity open(File image) throws Exception {
        final NegativeActivity a = Robolectric.buildActivity(NegativeActivity.class,
                new Intent(context, NegativeActivity.class).setData(Uri.fromFile(image))).setup().get();
        // adjustBar stays null until the editor's setup has finished, so the adjust controls exist
        // only after this wait.
        waitFor(() -> a.adjustBar != null);
        // The preset is applied 300 ms after opening; 400 ms of main-looper time passes that
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return a;
    }

    private static int shown(NegativeActivity a) {
        // Reads the preview ImageView's bitmap, so its drawable must be a BitmapDrawable; any
        // other drawable throws ClassCastException.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.gpu_imageview)).getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static AdjustCurveTouchView curveView(NegativeActivity a) {
        a.findViewById(R.id.ly_cRgb).performClick();
        // The curve view is taken as the container's second child, so this depends on the order in
        // which the container's children were added.
        return (AdjustCurveTouchView) ((ViewGroup) a.findViewById(R.id.ly_img_container)).getChildAt(1);
    }

    /**
     * The events are down, a single move, and up at t, t+10 and t+20 ms with no meta state, so the
     * move jumps straight to the end point.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void presetAfter300msThenDraggedCurveChangesPixels() throws Exception {
        NegativeActivity a = open(writeImage(Bitmap.CompressFormat.PNG, "in.png"));
        assertEquals(NEGATIVE, shown(a));
        AdjustCurveTouchView cv = curveView(a);
        assertEquals(View.VISIBLE, cv.getVisibility());
        int len = cv.getLayoutParams().width;
        // The width is used for both coordinates, so the drag starts at the centre of a square
        // view and moves straight up to its top edge.
        drag(cv, len / 2f, len / 2f, len / 2f, 0);
        // The negative's two end points plus the point added at the centre give three.
        assertEquals(3, cv.currentCurve.points.size());
        int p = shown(a);
        assertNotEquals(NEGATIVE, p);
        // Green, 55 in the negative, rises above 100 once the middle of the curve is pulled up.
        assertTrue(Color.green(p) > 100);
        a.findViewById(R.id.fl_reset).performClick();
        // Reset restores the original colour rather than the negative preset applied on opening.
        assertEquals(Color.rgb(10, 200, 30), shown(a));
    }

    @Test
    public void confirmSavesTheNegativeOpensShareAndOffersRecentCurves() throws Exception {
        File in = writeImage(Bitmap.CompressFormat.PNG, "in.png");
        final NegativeActivity a = open(in);
        drag(curveView(a), 0, 0, 0, 0); // grabs the (0,1) end of the negative and leaves it there
        a.findViewById(R.id.ly_confirm).performClick();
        // Saving finishes after the click returns. peek leaves the intent in place, so
        // getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        String path = Uri.parse(next.getStringExtra("share_uri")).getPath();
        assertEquals("Negative Image", new File(path).getParentFile().getName());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        FileInputStream saved = new FileInputStream(path);
        int p = BitmapFactory.decodeStream(saved).getPixel(5, 5);
        saved.close();
        // JPEG is lossy, so each channel only has to be within 5 of the negative (245,55,225).
        assertTrue(Math.abs(Color.red(p) - 245) < 5 && Math.abs(Color.green(p) - 55) < 5 && Math.abs(Color.blue(p) - 225) < 5);
        assertTrue(a.isFinishing());
        // Read as x,y pairs, the RGB curve stored is (0,1) then (1,0), the inverted line; the blue
        // curve is stored as (0,0) then (1,1).
        assertEquals("0.0,1.0,1.0,0.0", PreferencesUtil.get(context, "recent", "recentrgb"));
        assertEquals("0.0,0.0,1.0,1.0", PreferencesUtil.get(context, "recent", "recentb"));

        NegativeActivity again = open(in);
        RecyclerView strip = (RecyclerView) again.findViewById(R.id.recyclerview);
        // After one save the strip holds three entries, and on opening the entry at index 2 shows
        // its selection mark while index 1 does not.
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.ly_select).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.ly_select).getVisibility());
    }

    @Test
    public void originalPresetAfterNegativeSavesTheImageAsItIs() throws Exception {
        final NegativeActivity a = open(writeImage(Bitmap.CompressFormat.PNG, "in.png"));
        ((RecyclerView) a.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        assertEquals(Color.rgb(10, 200, 30), shown(a));
        a.findViewById(R.id.ly_confirm).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        FileInputStream saved = new FileInputStream(Uri.parse(shadowOf(a).getNextStartedActivity().getStringExtra("share_uri")).getPath());
        int p = BitmapFactory.decodeStream(saved).getPixel(5, 5);
        saved.close();
        // The saved JPEG keeps the source colour, each channel within 5 of (10,200,30).
        assertTrue(Math.abs(Color.red(p) - 10) < 5 && Math.abs(Color.green(p) - 200) < 5 && Math.abs(Color.blue(p) - 30) < 5);
    }

    @Test
    public void failedSaveKeepsTheEditorOpen() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        assertTrue(new File(pictures, "Negative Image").createNewFile()); // a file where the folder must go
        final NegativeActivity a = open(writeImage(Bitmap.CompressFormat.PNG, "in.png"));
        a.findViewById(R.id.ly_confirm).performClick();
        // The save runs asynchronously, so the test polls for the failure toast instead of
        // checking right after the click.
        waitFor(() -> "save failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // On failure the editor neither finishes nor starts ShareActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noImageClosesEditorAndShareScreen() throws Exception {
        // Without an image URI the editor toasts "data wrong" and finishes during setup.
        NegativeActivity a = Robolectric.buildActivity(NegativeActivity.class).setup().get();
        assertEquals("data wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // ShareActivity without share_uri toasts photoSaveFail and finishes.
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals(context.getString(R.string.photoSaveFail), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        // A share_uri naming a file that does not exist also closes the share screen.
        s = Robolectric.buildActivity(ShareActivity.class, new Intent(context, ShareActivity.class)
                .putExtra("share_uri", "file:///nowhere/x.jpg")).setup().get();
        assertTrue(s.isFinishing());
    }
}
