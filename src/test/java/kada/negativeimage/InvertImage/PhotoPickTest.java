/*
 * Fills a MediaStore backed by Robolectric's FakeMediaProvider with small PNG images in named
 * albums, then opens SquarePhotoSelectorActivity. The checks cover one pager page per album,
 * newest-first order in a page, and what a thumbnail tap does for "function" 1, 2 and 5. They also
 * cover the page chosen for isCreate and the toast for an empty store. addImage both inserts the
 * row and writes the file, so the selector can decode it. open polls in real time until the pager
 * has an adapter or a toast has appeared. tap finds a thumbnail by path among the pages the pager
 * has built.
 */
package kada.negativeimage.InvertImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import kada.negativeimage.InvertImage.cam.CAMStarLighPicVideoActivity;

import org.galmerix.lib.service.BMImageMediaItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoeditor.libkiracamera.util.BitmapHolder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

/** The photo selector: MediaStore images per album, tapping a thumbnail routes it by "function". */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registering the fake under the MediaStore authority sends this test's inserts and
        // queries to it, starting empty for each test.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a MediaStore row in album and writes a 40x30 PNG where the row points; returns the file path. */
    private String addImage(String album, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The album in RELATIVE_PATH becomes the page title, as Beach and Trips show below.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + album + "/");
        Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column gives the path the provider assigned to the row. The PNG is written
        // there, because the provider only records the row.
        Cursor c = context.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(10, 200, 30));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private SquarePhotoSelectorActivity open(Intent intent) throws Exception {
        SquarePhotoSelectorActivity activity = Robolectric.buildActivity(SquarePhotoSelectorActivity.class, intent).setup().get();
        // Waits up to five real seconds; a toast also ends the wait, which covers the empty store
        // where no adapter is ever set.
        long end = System.currentTimeMillis() + 5000;
        while (activity.viewPager.getAdapter() == null && ShadowToast.getLatestToast() == null) {
            assertTrue("media not loaded", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 200 ms of main-looper time lets the pager create and lay out its pages before the tests
        // read them.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        return activity;
    }

    private Intent intent(String key, Object value) {
        Intent intent = new Intent(context, SquarePhotoSelectorActivity.class);
        // Only Integer and Boolean values are put; any other type gives an intent without the
        // extra.
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        return intent;
    }

    /** Taps the thumbnail of path on the page showing it. */
    private void tap(SquarePhotoSelectorActivity activity, String path) {
        ViewGroup pager = activity.viewPager;
        // Only pages the pager has already built are searched; if none holds the path, an
        // AssertionError is thrown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            for (int p = 0; p < grid.getCount(); p++) {
                if (((BMImageMediaItem) grid.getAdapter().getItem(p)).getPath().equals(path)) {
                    // Passing getChildAt(p) requires the grid's child index to equal the item
                    // position, which holds while the grid is unscrolled.
                    grid.performItemClick(grid.getChildAt(p), p, p);
                    return;
                }
            }
        }
        throw new AssertionError("no thumbnail for " + path);
    }

    @Test
    public void thumbnailOpensEditorWithItsUri() throws Exception {
        String beach = addImage("Beach", "b1");
        addImage("Trips", "t1");
        String newest = addImage("Beach", "b2");
        SquarePhotoSelectorActivity activity = open(intent("function", 1));
        ViewPager pager = activity.viewPager;
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Beach", pager.getAdapter().getPageTitle(0));
        assertEquals("Trips", pager.getAdapter().getPageTitle(1));
        assertEquals(0, pager.getCurrentItem());
        GridView grid = (GridView) pager.getChildAt(0);
        // b2 was added last yet is item 0, so a page lists its newest image first.
        assertEquals(newest, ((BMImageMediaItem) grid.getAdapter().getItem(0)).getPath());
        // Both Beach images are laid out on page 0; the Trips image is on its own page.
        assertEquals(2, grid.getChildCount());

        tap(activity, beach);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NegativeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(beach)), next.getParcelableExtra("uri"));
        // With function 1 the tap starts the editor with the file URI and finishes the selector.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void functionTwoReturnsUriWithResultTwo() throws Exception {
        String path = addImage("Camera", "c1");
        SquarePhotoSelectorActivity activity = open(intent("function", 2));
        tap(activity, path);
        // With function 2 the selector finishes with result code 2, not RESULT_OK, and starts
        // nothing.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(path)), shadowOf(activity).getResultIntent().getParcelableExtra("uri"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void functionFiveHandsBitmapToCamera() throws Exception {
        String path = addImage("Camera", "c1");
        SquarePhotoSelectorActivity activity = open(intent("function", 5));
        tap(activity, path);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CAMStarLighPicVideoActivity.class.getName(), next.getComponent().getClassName());
        // pic_ratio is height over width: 30/40 = 0.75.
        assertEquals(30 / 40f, next.getFloatExtra("pic_ratio", 0), 0.001);
        assertNotNull(BitmapHolder.bitmap);
        // The bitmap handed on keeps the file's full 40 pixel width.
        assertEquals(40, BitmapHolder.bitmap.getWidth());
    }

    @Test
    public void noImagesShowsToast() throws Exception {
        SquarePhotoSelectorActivity activity = open(intent("function", 1));
        assertEquals("No picture!", ShadowToast.getTextOfLatestToast());
        assertNull(activity.viewPager.getAdapter());
        // With no images there is no adapter, and the selector stays open after the toast.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void createOpensOnAppAlbum() throws Exception {
        addImage(context.getString(R.string.app_name), "saved");
        addImage("Other", "o1");
        SquarePhotoSelectorActivity activity = open(intent("isCreate", true));
        assertEquals(context.getString(R.string.app_name), activity.viewPager.getAdapter().getPageTitle(1));
        // With isCreate the pager starts on the app album's page, which is index 1 here.
        assertEquals(1, activity.viewPager.getCurrentItem());
    }
}
