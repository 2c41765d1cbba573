/*
 * Robolectric tests that drive the camera screens end to end: CAMCameraActivity is started with a
 * chosen "times" preference, fed synthetic NV21 preview frames through the shadow camera, and its
 * filter chain and shown bitmaps are checked against a reference built by cameraLook. Shutter,
 * long press and album clicks start the preview, video preview, video share and
 * CAMStarLighPicVideoActivity screens, and each test takes the started intent from the shadow
 * application and builds the next activity from it. Still pictures pass between screens in the
 * static BitmapHolder.bitmap, and videos pass as file paths in intent extras. setUp must run
 * before each test so external storage and the FileProvider cache match that test's storage
 * folder.
 */
package kada.negativeimage.InvertImage.cam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kada.negativeimage.InvertImage.MainActivity;
import kada.negativeimage.InvertImage.R;
import kada.negativeimage.InvertImage.ShareActivity;
import kada.negativeimage.InvertImage.SquarePhotoSelectorActivity;

import org.galmerix.lib.bitmap.BitmapLoader;
import org.galmerix.lib.filter.gpu.adjust.ContrastFilter;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.preference.PreferencesUtil;
import org.galmerix.lib.share.SharePackages;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoeditor.libkiracamera.camera.CameraHelper;
import org.photoeditor.libkiracamera.filter.DefaultImageFilter;
import org.photoeditor.libkiracamera.filter.RecordTimeFilter;
import org.photoeditor.libkiracamera.util.BitmapHolder;
import org.photoeditor.libkiracamera.view.VerticalSeekBar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode gives real Bitmap pixels, so sameAs and getPixel comparisons test actual
 * filter arithmetic rather than placeholder bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreensTest {
    /**
     * Fresh Robolectric application for each test; it holds the preferences, the resources and the
     * queue of started activities that next() reads.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers one camera with id 0 and default CameraInfo, so the shadow camera system has a
        // camera for the activity to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // As on a device, the pictures folder lies in external storage (shared files need it so).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // The provider keeps its roots for the JVM's life; each test has its own storage folder.
        java.lang.reflect.Field cache = com.yanzhenjie.permission.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so access must be forced and get(null) reads it
        // without an instance; clearing it makes the provider build its roots again against this
        // test's external storage directory.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * A null times keeps whatever is already stored, which lets a test check that a value saved by
     * an earlier click is read back.
     */
    private CAMCameraActivity startCamera(String times) {
        if (times != null) {
            // Saved under preference file "times", key "times", before setup() builds the
            // activity, so the activity starts with that toggle state.
            PreferencesUtil.save(app, "times", "times", times);
        }
        CAMCameraActivity a = Robolectric.buildActivity(CAMCameraActivity.class).setup().get();
        // Runs the tasks the activity posted during setup, so the camera helper and its filter
        // chain are ready before the test uses them.
        idle();
        return a;
    }

    private static void idle() {
        // Runs only the main-looper tasks due at the current clock time; delayed tasks stay queued
        // until a test advances time with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CameraHelper helper(Activity a) {
        // Reads the activity's private cameraHelper field; the generic return type is inferred, so
        // a field of another type fails with ClassCastException at the caller.
        return ReflectionHelpers.getField(a, "cameraHelper");
    }

    /** Feeds the camera one grey NV21 frame of luma y. */
    private static void frame(Activity a, int y) {
        // NV21 size is the full luma plane plus a chroma plane half as large: 307200 + 153600 =
        // 460800 bytes for 640x480.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 480, (byte) y);
        // Chroma bytes of 128 carry no colour, so the frame is a flat grey whose brightness
        // depends only on y.
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        Camera camera = ReflectionHelpers.getField(helper(a), "camera");
        // The shadow camera hands the buffer to whatever preview callback the helper registered,
        // as a device would deliver a frame.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /**
     * Lists the classes of the helper's group filter in chain order, so tests can compare both the
     * membership and the order of the filters.
     */
    private static List<Class<?>> chain(Activity a) {
        List<Class<?>> classes = new ArrayList<>();
        for (GPUImageFilter f : helper(a).groupFilter.getFilters()) {
            classes.add(f.getClass());
        }
        return classes;
    }

    private static Bitmap shown(Activity a, int id) {
        // Expects the ImageView to hold a BitmapDrawable; any other drawable, or none, makes the
        // cast or getBitmap call fail.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The camera's fixed filters (overlay, tone, contrast) applied to a copy of src. */
    private Bitmap cameraLook(Bitmap src) {
        // Builds the expected picture independently of the activity: the zaos2.png overlay, then
        // ToneFilter 0.65, then ContrastFilter 0.45, each applied in place to the result of the
        // one before.
        OverlayFilter overlay = new OverlayFilter();
        overlay.setBitmap(BitmapLoader.load(app.getResources(), "zaos2.png"));
        // Works on a mutable ARGB_8888 copy, so the caller's source bitmap stays unchanged and can
        // be reused as input.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        for (GPUImageFilter f : new GPUImageFilter[]{overlay, new ToneFilter(0.65f), new ContrastFilter(0.45f)}) {
            f.apply(out);
        }
        return out;
    }

    private static Bitmap decode(String path) throws Exception {
        FileInputStream in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    private Intent next() {
        // Pops the oldest started-activity intent, or returns null when none is queued; each call
        // consumes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the next started activity, as saving answers from its own thread. */
    private Intent awaitStart() throws InterruptedException {
        // Up to 100 rounds of idle plus a 50 ms sleep, about 5 seconds, so a start posted back to
        // the main looper after background saving gets run; on timeout it returns null and the
        // caller's assertOpens fails.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent intent = next();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void assertOpens(Class<?> expected, Intent intent) {
        // An intent stores only the component's class name, so names are compared rather than
        // Class objects.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void previewShowsEachFrameThroughTheChain() {
        CAMCameraActivity a = startCamera("false");
        frame(a, 128);
        Bitmap grey = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The test expects a luma-128 frame to reach the chain as grey 0x82 in each channel, so
        // this bitmap is the reference input for cameraLook.
        grey.eraseColor(0xff828282);
        Bitmap shown = shown(a, R.id.iv_camera_preview);
        assertTrue(cameraLook(grey).sameAs(shown));
        // Rules out a chain that leaves the frame unchanged: the centre pixel must differ from the
        // unfiltered grey.
        assertNotEquals(0xff828282, shown.getPixel(320, 240));
        frame(a, 200);
        // A second frame must produce a new bitmap object rather than redraw the one already
        // shown.
        assertNotSame(shown, shown(a, R.id.iv_camera_preview));
    }

    @Test
    public void toneAddsBrightnessAndOverlayBlendsByItsAlpha() {
        Bitmap grey = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        grey.eraseColor(0xff646464);
        // Tone adds brightness scaled to 255: 100 + 0.2 * 255 = 151 = 0x97; with 1 and -1 the
        // channels clamp at 255 and 0.
        assertEquals(0xff979797, new ToneFilter(0.2f).filter(grey).getPixel(1, 1));
        assertEquals(0xffffffff, new ToneFilter(1f).filter(grey).getPixel(1, 1));
        assertEquals(0xff000000, new ToneFilter(-1f).filter(grey).getPixel(1, 1));
        OverlayFilter overlay = new OverlayFilter();
        // An overlay with no bitmap set returns the picture unchanged.
        assertTrue(grey.sameAs(overlay.filter(grey)));
        Bitmap white = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        white.eraseColor(0xffffffff);
        // The 2x2 overlay is smaller than the 4x4 base, yet the corner pixel (3,3) is blended as
        // well.
        overlay.setBitmap(white);
        // Overlay mode: a dark base (100) under white becomes 2 * 100 = 200.
        assertEquals(0xffc8c8c8, overlay.filter(grey).getPixel(3, 3));
        white.eraseColor(0x00ffffff);
        overlay.setBitmap(white);
        // A fully transparent overlay (alpha 0) must leave the base unchanged, so the blend is
        // weighted by the overlay's alpha.
        assertTrue(grey.sameAs(overlay.filter(grey)));
    }

    @Test
    public void timeToggleBuildsTheChainAndIsRestoredOnResume() {
        // Built through a controller instead of startCamera so the same activity can later be
        // paused and resumed.
        ActivityController<CAMCameraActivity> c = Robolectric.buildActivity(CAMCameraActivity.class).setup();
        idle();
        CAMCameraActivity a = c.get();
        // No stored value: the toggle starts selected and the time filters are in the chain.
        assertTrue(a.findViewById(R.id.btn_camera_time).isSelected());
        // With time on, RecordTimeFilter and CameraFilterListener sit between the default filter
        // and the fixed overlay, tone and contrast filters.
        assertEquals(Arrays.<Class<?>>asList(DefaultImageFilter.class, RecordTimeFilter.class, CameraFilterListener.class,
                OverlayFilter.class, ToneFilter.class, ContrastFilter.class), chain(a));
        a.findViewById(R.id.btn_camera_time).performClick();
        // The click writes the same file and key that startCamera writes, so later activities see
        // the toggle off.
        assertEquals("false", PreferencesUtil.get(a, "times", "times"));
        List<Class<?>> without = Arrays.<Class<?>>asList(DefaultImageFilter.class, OverlayFilter.class,
                ToneFilter.class, ContrastFilter.class);
        assertEquals(without, chain(a));
        // After pause and resume, both the button state and the chain must still match the stored
        // "false".
        c.pause().resume();
        idle();
        assertFalse(a.findViewById(R.id.btn_camera_time).isSelected());
        assertEquals(without, chain(a));
        // No value is passed, so this second activity reads the "false" stored by the earlier
        // click.
        CAMCameraActivity b = startCamera(null);
        assertFalse(b.findViewById(R.id.btn_camera_time).isSelected());
        assertEquals(without, chain(b));
    }

    @Test
    public void exposureBarHelpCloseAndBack() {
        CAMCameraActivity a = startCamera(null);
        VerticalSeekBar bar = (VerticalSeekBar) a.findViewById(R.id.seekbar_expos);
        Camera camera = ReflectionHelpers.getField(helper(a), "camera");
        bar.setProgress(100);
        // Full progress gives +6 and zero gives -6, so in this test the bar spans exposure
        // compensation -6 to 6.
        assertEquals(6, camera.getParameters().getExposureCompensation());
        bar.setProgress(0);
        assertEquals(-6, camera.getParameters().getExposureCompensation());

        a.findViewById(R.id.help).performClick();
        // The help toast shows one of two tips, so either text is accepted.
        assertTrue(Arrays.asList("LongPress the shutter to record", "Landscape shooting is better")
                .contains(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.btn_camera_close).performClick();
        assertTrue(a.isFinishing());
        // A second camera is needed because the first one is already finishing after Close.
        CAMCameraActivity b = startCamera(null);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void shutterTakesTheFrameAndThePreviewSavesIt() throws Exception {
        CAMCameraActivity a = startCamera("false");
        // A frame must arrive first so the helper has a lastFrame for the shutter to capture.
        frame(a, 60);
        a.findViewById(R.id.btn_camera_shutter).performClick();
        Intent intent = next();
        assertOpens(CAMPreviewActivity.class, intent);
        assertTrue(a.isFinishing());
        Bitmap picture = BitmapHolder.bitmap;
        // The picture reaches the preview screen through the static holder, as the very object the
        // helper kept as its last frame, not inside the intent.
        assertSame(helper(a).lastFrame, picture);

        CAMPreviewActivity p = Robolectric.buildActivity(CAMPreviewActivity.class, intent).setup().get();
        assertSame(picture, shown(p, R.id.iv_preview_picture));
        p.findViewById(R.id.btn_preview_save).performClick();
        Intent share = awaitStart();
        assertOpens(ShareActivity.class, share);
        // share_uri holds a URI whose path is the saved file; it is decoded to check that a .jpg
        // of the picture's width was written.
        String path = Uri.parse(share.getStringExtra("share_uri")).getPath();
        assertTrue(path.endsWith(".jpg"));
        Bitmap saved = decode(path);
        assertEquals(picture.getWidth(), saved.getWidth());

        // Request code 1 with result code 273 makes the preview open MainActivity with backhome
        // set and finish.
        p.onActivityResult(1, 273, null);
        Intent home = next();
        assertOpens(MainActivity.class, home);
        assertTrue(home.getBooleanExtra("backhome", false));
        assertTrue(p.isFinishing());

        // A second preview is built from the same intent to check that Back returns to the camera.
        CAMPreviewActivity q = Robolectric.buildActivity(CAMPreviewActivity.class, intent).setup().get();
        q.findViewById(R.id.btn_preview_back).performClick();
        assertOpens(CAMCameraActivity.class, awaitStart());
        assertTrue(q.isFinishing());
    }

    @Test
    public void longPressRecordsAVideoThatIsPreviewedAndShared() throws Exception {
        // "true" switches the time filters on, so the helper's recordFilter is in the chain and
        // can record.
        CAMCameraActivity a = startCamera("true");
        frame(a, 100);
        android.view.View shutter = a.findViewById(R.id.btn_camera_shutter);
        shutter.performLongClick();
        RecordTimeFilter clock = helper(a).recordFilter;
        assertTrue(clock.isRecording);
        // Two frames delivered while recording give the recorder content, so the written file is
        // not empty.
        frame(a, 100);
        frame(a, 150);
        // Releasing the finger on the shutter ends recording; the event has down and event times
        // of 0, position (10, 10) and no meta state.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(clock.isRecording);
        Intent intent = next();
        assertOpens(CAMVideoPreviewActivity.class, intent);
        String path = intent.getStringExtra("uri");
        File video = new File(path);
        assertTrue(path.endsWith(".mp4") && video.length() > 0);
        // The video is written into a folder named after the app.
        assertEquals(app.getString(R.string.app_name), video.getParentFile().getName());

        CAMVideoPreviewActivity v = Robolectric.buildActivity(CAMVideoPreviewActivity.class, intent).setup().get();
        v.findViewById(R.id.btn_video_next).performClick();
        Intent shareIntent = next();
        assertOpens(CAMVideoShareActivity.class, shareIntent);
        assertEquals(path, shareIntent.getStringExtra("uri"));

        Bitmap still = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Registers a still at 1 microsecond for the recorded path, so the share screen's
        // thumbnail can be compared with it.
        ShadowMediaMetadataRetriever.addFrame(path, 1, still);
        CAMVideoShareActivity s = Robolectric.buildActivity(CAMVideoShareActivity.class, shareIntent).setup().get();
        assertTrue(still.sameAs(shown(s, R.id.iv_share_bmp_preview)));
        assertEquals("Saved to: " + path, ((TextView) s.findViewById(R.id.txt_save_path)).getText().toString());
        s.findViewById(R.id.ly_preview).performClick();
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        s.findViewById(R.id.btn_share_instagram).performClick();
        // With the share target not installed, no activity starts and a warning toast is shown
        // instead.
        assertNull(next());
        assertEquals(app.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        // Installing a minimal package makes the next share button send ACTION_SEND aimed at that
        // package.
        shadowOf(app.getPackageManager()).installPackage(packageInfo(SharePackages.FACEBOOK_PACKAGE));
        s.findViewById(R.id.btn_share_facebook).performClick();
        Intent fb = next();
        assertEquals(Intent.ACTION_SEND, fb.getAction());
        assertEquals(SharePackages.FACEBOOK_PACKAGE, fb.getPackage());
        s.findViewById(R.id.btn_share_more).performClick();
        assertEquals(Intent.ACTION_SEND, next().getAction());
        // Advances the main looper by 600 ms so work the share buttons delayed has run before Home
        // is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        s.findViewById(R.id.btn_back_home2).performClick();
        Intent home = next();
        assertOpens(MainActivity.class, home);
        assertTrue(home.getBooleanExtra("shared", false));
        s.findViewById(R.id.btn_back).performClick();
        // Back ends the share screen with result code 1006 and isSaved true, the pair the video
        // preview handles below.
        assertEquals(1006, shadowOf(s).getResultCode());
        assertTrue(shadowOf(s).getResultIntent().getBooleanExtra("isSaved", false));

        // Handing that result to the video preview returns to the camera and keeps the file.
        v.onActivityResult(1, 1006, shadowOf(s).getResultIntent());
        assertOpens(CAMCameraActivity.class, next());
        assertTrue(v.isFinishing() && video.exists());
        // A video left without Next is dropped.
        CAMVideoPreviewActivity w = Robolectric.buildActivity(CAMVideoPreviewActivity.class, intent).setup().get();
        w.onBackPressed();
        // Leaving the video preview with Back deletes the recorded file.
        assertFalse(video.exists());
    }

    private static android.content.pm.PackageInfo packageInfo(String name) {
        // Only the package name on the info and on its ApplicationInfo is filled in, enough for
        // the shadow package manager to list the package as installed.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    @Test
    public void albumPictureIsShownThroughTheCameraFiltersAndSaved() throws Exception {
        CAMCameraActivity a = startCamera("false");
        a.findViewById(R.id.ly_camera_bottombar_album).performClick();
        Intent pick = next();
        assertOpens(SquarePhotoSelectorActivity.class, pick);
        // The selector is opened with function 5 and the camera finishes.
        assertEquals(5, pick.getIntExtra("function", 0));
        assertTrue(a.isFinishing());

        // The selector hands the picked picture over in BitmapHolder.
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(0xff3366cc);
        // Stands in for the selector's hand-over, so the screen gets a 200x100 picture of one
        // known colour.
        BitmapHolder.bitmap = src;
        Intent star = new Intent(app, CAMStarLighPicVideoActivity.class);
        CAMStarLighPicVideoActivity s = Robolectric.buildActivity(CAMStarLighPicVideoActivity.class, star).setup().get();
        // The album picture must show through the same fixed filters as the live camera, matching
        // cameraLook on the same source.
        assertTrue(cameraLook(src).sameAs(shown(s, R.id.iv_preview_picture)));
        s.findViewById(R.id.btn_preview_save).performClick();
        Intent share = awaitStart();
        assertOpens(ShareActivity.class, share);
        // The saved JPEG keeps the source width of 200, so saving does not rescale the picture.
        assertEquals(200, decode(Uri.parse(share.getStringExtra("share_uri")).getPath()).getWidth());
    }
}
