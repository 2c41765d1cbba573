/*
 * Covers two things. First, the home camera button through the system camera: a capture intent,
 * then a UCrop crop, then the editor opened on the cropped file. Second, which interstitial slot
 * each screen asks AdManager for, and when it shows that slot's ad. Requests are counted by the
 * analytics event each one logs and shown ads by a fixed log line, both through ShadowLog. reset
 * runs before and after each test. It clears the AdManager and AdController singletons and the
 * file provider's cache, grants storage, camera and audio permissions, and mounts external
 * storage. fill flips a slot's loaded flag by reflection so that show paths can run.
 */
package kada.negativeimage.InvertImage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import kada.negativeimage.InvertImage.ad.AdController;
import kada.negativeimage.InvertImage.ad.AdManager;
import kada.negativeimage.InvertImage.ad.AdSlot;
import kada.negativeimage.InvertImage.cam.CAMCameraActivity;
import kada.negativeimage.InvertImage.cam.CAMPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoeditor.libkiracamera.util.BitmapHolder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home camera button without OpenGL ES 2.0, and each screen's interstitial slot. */
@RunWith(RobolectricTestRunner.class)
public class NoGlCameraAndAdRoutesTest {

    /**
     * It also runs after, so the singletons and granted state of this class do not reach later
     * test classes. Nulling instance makes the next getInstance build a manager with fresh slots.
     */
    @Before @After
    public void reset() {
        App.purchased = false;
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdController.class, "instance", null);
        // Granting these up front lets the permission library answer with a grant rather than
        // prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file provider keeps its roots for the JVM's life; each test has its own storage.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(com.yanzhenjie.permission.FileProvider.class, "sCache").clear();
    }

    /** Taps a home button; AndPermission answers from a background task. */
    static IntentForResult tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // peek leaves the result-request in place, so getNextStartedActivityForResult returns it
        // once it appears.
        NegativeEditTest.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void systemCameraPhotoIsCroppedIntoTheEditor() throws Exception {
        MainActivity m = HomeTest.home();
        File capture = new File(Environment.getExternalStorageDirectory(), ".tmpb/capture.jpg");
        capture.getParentFile().mkdirs();
        assertTrue(capture.createNewFile()); // an old capture is dropped first
        IntentForResult camera = tap(m, R.id.iv_home_rec);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The system camera is started with request code 2.
        assertEquals(2, camera.requestCode);
        // The tap removed the existing capture file before starting the camera.
        assertFalse(capture.exists());
        assertTrue(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith("/.tmpb/capture.jpg"));
        try (FileOutputStream o = new FileOutputStream(capture)) { // the camera writes its photo there
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // receiveResult matches the intent to its request and calls onActivityResult with code 2,
        // which starts the crop.
        shadowOf(m).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IntentForResult crop = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // This click makes the cropper set its result, which is then handed back to the home
        // screen as the crop's answer.
        cropper.findViewById(android.R.id.button1).performClick();
        shadowOf(m).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent editor = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(NegativeActivity.class.getName(), editor.getComponent().getClassName());
        // The crop writes into capture.jpg, so the editor receives that file's URI in its "uri"
        // extra.
        assertEquals(Uri.fromFile(capture), editor.getParcelableExtra("uri"));

        // Request 1 crops the picked image into capture.jpg; without its uri, "data wrong".
        Uri picked = Uri.fromFile(NegativeEditTest.writeImage(Bitmap.CompressFormat.PNG, "picked.png"));
        // onActivityResult is called directly with request 1, the code for a picked image.
        m.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("uri", picked));
        crop = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        // Both paths crop into the same capture.jpg, whichever image was the input.
        assertEquals(Uri.fromFile(capture), crop.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri"));
        m.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("data wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivityForResult());
    }

    static AdSlot slot(String name) {
        // Looks up the slot by its name in adUnits; the result is null for a name no screen has
        // registered.
        return AdManager.getInstance(null).adUnits.get(name);
    }

    /** How often tag logged msg (a request's event, a screen's listener, a shown ad). */
    static int logged(String tag, String msg) {
        // Counts log entries for the tag whose message matches exactly.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(i -> i.msg.equals(msg)).count();
    }

    /** The stand-in never fills; this marks the slot's ad filled, as an ad server would. */
    static void fill(String name, boolean loaded) {
        // Sets the private loaded field by reflection; passing false puts the slot back to
        // unloaded, as done before the camera block.
        ReflectionHelpers.setField(slot(name).interstitialAd, "loaded", loaded);
    }

    /** Requests made for slot, and ads shown in all. */
    static void assertCounts(String slot, int requests, int shown) {
        // Each request logs the analytics event "event: <slot>". The shown count is across all
        // slots and keeps rising through the test: 1, 2, 3 and so on.
        assertEquals(requests, logged("FirebaseAnalytics", "event: " + slot));
        assertEquals(shown, logged("lucaad", "showFullAd showFullAd:ad.isLoaded()"));
    }

    @Test
    public void screensAskAdManagerForTheirSlots() throws Exception {
        // With these values the click and back slots show their ads at once in this test, as the
        // counts below show.
        HomeTest.remote("click_ad_first_time", "1", "click_ad_time", "0", "click_ad_rate", "100",
                "adshow_firsttime_back", "1", "back_ad_time", "0", "back_ad", "100");
        // Home: resume loads the click ad; photo and create show it and drop the listener.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs resume, which makes the one click-slot request; no ad is shown yet.
        assertCounts("click_ad_request", 1, 0);
        fill("click_ad_request", true);
        assertEquals(SquarePhotoSelectorActivity.class.getName(), tap(home.get(), R.id.iv_home).intent.getComponent().getClassName());
        assertCounts("click_ad_request", 1, 1);
        // Showing the ad also removes the slot's listener.
        assertNull(slot("click_ad_request").listener);
        // The request count stays at 1 across this pause and resume, and the create tap shows the
        // ad a second time.
        home.pause().resume();
        assertTrue(tap(home.get(), R.id.ic_create).intent.getBooleanExtra("isCreate", false));
        assertCounts("click_ad_request", 1, 2);
        assertNull(slot("click_ad_request").listener);

        // Editor: its listener hears the back ad's answer; back shows the ad; leaving clears it.
        Uri image = Uri.fromFile(NegativeEditTest.writeImage(Bitmap.CompressFormat.PNG, "edit.png"));
        ActivityController<NegativeActivity> edit = Robolectric.buildActivity(NegativeActivity.class,
                new Intent().putExtra("uri", image)).setup();
        // Opening the editor makes the first back-slot request, while the shown total stays at the
        // 2 from home.
        assertCounts("back_ad_show", 1, 2);
        // The editor's listener logs the failed load, with code 3, exactly once.
        assertEquals(1, logged("xlb", "backad_onAdFailedToLoad: 3"));
        fill("back_ad_show", true);
        edit.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertCounts("back_ad_show", 1, 3);
        edit.destroy();
        // Destroying the editor clears the back slot's listener.
        assertNull(slot("back_ad_show").listener);

        // Camera: loads the same back slot; close shows it.
        fill("back_ad_show", false);
        // Registers camera 0 so that the camera activity finds a camera when it starts.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CAMCameraActivity cam = Robolectric.buildActivity(CAMCameraActivity.class).setup().get();
        assertCounts("back_ad_show", 2, 3);
        fill("back_ad_show", true);
        cam.findViewById(R.id.btn_camera_close).performClick();
        assertCounts("back_ad_show", 2, 4);

        // Camera preview: back shows a loaded ad and goes on when it closes.
        BitmapHolder.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        CAMPreviewActivity q = Robolectric.buildActivity(CAMPreviewActivity.class).setup().get();
        assertCounts("CameraPre_AD", 1, 4);
        assertEquals(1, logged("adtag", "backad_onAdFailedToLoad: 3"));
        fill("CameraPre_AD", true);
        q.findViewById(R.id.btn_preview_back).performClick();
        // While the ad is up, back leaves the preview open. Calling the ad's onAdClosed listener
        // is what finishes it.
        assertFalse(q.isFinishing());
        ReflectionHelpers.<AdListener>getField(slot("CameraPre_AD").interstitialAd, "listener").onAdClosed();
        assertTrue(q.isFinishing());

        // Share: loads the apply ad; home shows it.
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("share_uri", image.toString())).setup().get();
        assertCounts("apply_ad_show", 1, 4);
        fill("apply_ad_show", true);
        s.findViewById(R.id.share_home).performClick();
        // Five ads were shown in this test in all: two on home, one in the editor, one on the
        // camera and one from share.
        assertCounts("apply_ad_show", 1, 5);
    }
}
