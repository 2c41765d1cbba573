/*
 * Robolectric tests for the video editor and its gallery: makeVideo fakes a clip by creating an
 * empty file and registering its duration, size, rotation and frames with
 * ShadowMediaMetadataRetriever, and openEditor builds VideoMainActivity with that item in the
 * "video_and_image" extra. Tests open the edit or filter bar through its button, which places the
 * bar in barContainer, then drive it with clicks and synthetic touches and check the player's
 * InputRes, its filters and the activity's filterHelpers and filterCovers. Playback time passes
 * only when a test advances the paused main looper with idleFor, and work finished off the main
 * thread is awaited with waitFor. The export test runs ConvertService by hand and then reads the
 * static ConvertService.data and FilterFactory.filter.
 */
package kada.negativeimage.InvertImage.video;

import static org.junit.Assert.*;
import static kada.negativeimage.InvertImage.NegativeEditTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import kada.negativeimage.InvertImage.R;
import kada.negativeimage.InvertImage.cam.CAMVideoShareActivity;

import org.best.ConvertService;
import org.cynefen.lib.filter.gpu.FilterFactory;
import org.cynefen.lib.filter.gpu.funcfilter.TimeRangeFilter;
import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.galmerix.lib.media.BMMediaItemRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The video jobs: pick, play, trim/turn/flip/ratio, paint filter ranges, export to the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditTest {

    /** A video made for the test: a file, its metadata and a frame (left red, right blue) every 5 ms. */
    private static String makeVideo(String path, int durationMs, int rotation) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        // The file stays empty; the test gives the video its size, length, rotation and pictures
        // by registering them with the shadow retriever under this path.
        new FileOutputStream(f).close();
        // Metadata values are strings, so the numbers are joined with "" to convert them.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "32");
        // The rotation is stored as file metadata, which the editor exposes as sourceRotation and
        // the gallery as the item's rotation.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
        Bitmap frame = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        new Canvas(frame).clipRect(0, 0, 32, 32);
        frame.eraseColor(Color.BLUE);
        // The whole frame is first filled blue, then the left 32x32 half is painted red pixel by
        // pixel, so any sample on the left reads red.
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) frame.setPixel(x, y, Color.RED);
        // Frames are keyed in microseconds, one every 5 ms from 0 through durationMs inclusive: a
        // 1000 ms clip gets 201 frames.
        for (long ms = 0; ms <= durationMs; ms += 5) ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
        return path;
    }

    private static void idle(long ms) {
        // Moves the looper clock forward by ms and runs every task that falls due, which is how
        // playback time passes in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x) {
        // Down time 0 and event time now, at x and the view's vertical centre; the event is
        // recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private VideoMainActivity openEditor(int durationMs, int rotation) throws Exception {
        // Every call writes clip.mp4 in the app's external files directory, so a second editor in
        // one test reuses the path.
        String path = makeVideo(RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/clip.mp4", durationMs, rotation);
        BMMediaItemRes item = new BMMediaItemRes(path);
        // The item is prepared by MediaLoader before it is parcelled into the intent.
        MediaLoader.prepareItems(java.util.Collections.singletonList(item));
        ArrayList<BMMediaItemRes> list = new ArrayList<>();
        list.add(item);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoMainActivity.class)
                .putParcelableArrayListExtra("video_and_image", list);
        VideoMainActivity a = Robolectric.buildActivity(VideoMainActivity.class, in).setup().get();
        // Pausing and seeking to 0 give each test a stopped player at 0 ms, whatever setup
        // started.
        a.videoView.pause();
        a.videoView.seekTo(0, true);
        return a;
    }

    /**
     * The cast is unchecked: a caller expecting the wrong bar type fails with ClassCastException;
     * the bar is taken as child 0 after 50 ms of looper time.
     */
    private static <T extends View> T open(VideoMainActivity a, int button) {
        a.findViewById(button).performClick();
        idle(50);
        return (T) a.barContainer.getChildAt(0);
    }

    @Test
    public void galleryListsVideosAndOpensPick() throws Exception {
        // Installs a fake media provider so the insert and the query below work.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DISPLAY_NAME, "trip.mp4");
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        v.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        v.put(MediaStore.Video.Media.DURATION, 3000);
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        // The DATA column gives the file path the provider chose for the row; the fake video is
        // made there with rotation 90.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        c.moveToFirst();
        String path = makeVideo(c.getString(0), 3000, 90);
        c.close();

        // Mode 1 must start the editor with the pick and pass on extra_function; mode 2 must
        // return the pick as an OK result.
        for (int mode : new int[]{1, 2}) {
            Intent in = new Intent().putExtra("MODE_DATA", mode).putExtra("extra_function", "fx");
            SingleGalleryActivity a = Robolectric.buildActivity(SingleGalleryActivity.class, in).setup().get();
            idle(100);
            RecyclerView grid = (RecyclerView) a.findViewById(R.id.video_grid);
            assertEquals(1, grid.getAdapter().getItemCount());
            grid.getChildAt(0).performClick();
            // The click may finish the activity only later, so the test waits until it is
            // finishing before reading the intents.
            waitFor(a::isFinishing);
            Intent out = mode == 1 ? shadowOf(a).getNextStartedActivity() : shadowOf(a).getResultIntent();
            BMMediaItemRes item = out.<BMMediaItemRes>getParcelableArrayListExtra("video_and_image").get(0);
            assertEquals(path, item.getPath());
            assertEquals(90, item.rotation);
            if (mode == 1) {
                assertEquals(VideoMainActivity.class.getName(), out.getComponent().getClassName());
                assertEquals("fx", out.getStringExtra("extra_function"));
            } else {
                assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            }
        }
    }

    @Test
    public void editorPlaysAndOpensBars() throws Exception {
        VideoMainActivity a = openEditor(5000, 90);
        InputRes res = a.videoView.getInputOperator().getRes(0);
        assertEquals(5000, res.duration);
        assertEquals(90, res.sourceRotation);
        a.videoView.play();
        idle(1000);
        assertTrue(a.videoView.isPlaying());
        // After 1000 ms of looper time the playhead must be within 50 ms of 1000.
        assertEquals(1000, a.videoView.getCurPlayMs(), 50);
        assertTrue(open(a, R.id.btn_edit) instanceof EditOpBar);
        assertTrue(open(a, R.id.btn_filter) instanceof FilterOpBar);
        // Opening the filter bar replaces the edit bar, so the container holds one child.
        assertEquals(1, a.barContainer.getChildCount());
    }

    @Test
    public void editTrimsWithHandlesAndRejectsShortSpans() throws Exception {
        VideoMainActivity a = openEditor(10000, 0);
        EditOpBar bar = open(a, R.id.btn_edit);
        PreViewSeekBar strip = (PreViewSeekBar) bar.findViewById(R.id.edit_op_preview);
        // Draws the strip and tests one pixel near its left end for the red half of a frame, so it
        // turns true only once thumbnails are drawn.
        java.util.concurrent.Callable<Boolean> showsFrames = () -> {
            Bitmap b = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
            strip.draw(new Canvas(b));
            return b.getPixel(strip.getHeight() * 2 / 3 * 2 / 5, strip.getHeight() / 2) == Color.RED;
        };
        waitFor(showsFrames);
        // Loaded again after its frames were recycled, the strip shows the new frames.
        strip.recycleBitmaps();
        // After its thumbnails are recycled, loading the strip again must bring back frames.
        strip.load(a.videoView.getInputOperator().getRes(0).path, 10000);
        waitFor(showsFrames);
        // The handle width is taken as 12/40 of two thirds of the strip height, e.g. height 120
        // gives 80 * 0.3 = 24 px; the track is the width left between both handles.
        int handle = (int) (strip.getHeight() * 2 / 3 * (12f / 40f));
        int track = strip.getWidth() - 2 * handle;
        // Dragging the left handle to a quarter of the track sets the start to about 25% of 10000
        // ms = 2500 ms, shown as "00:02".
        touch(strip, MotionEvent.ACTION_DOWN, 1);
        touch(strip, MotionEvent.ACTION_MOVE, track * 0.25f);
        touch(strip, MotionEvent.ACTION_UP, track * 0.25f);
        // The right handle is dragged from the right edge to three quarters of the track, about
        // 7500 ms, shown as "00:07".
        touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() - handle);
        touch(strip, MotionEvent.ACTION_MOVE, track * 0.75f + handle);
        touch(strip, MotionEvent.ACTION_UP, track * 0.75f + handle);
        assertEquals("00:02", ((TextView) bar.findViewById(R.id.start_time_view)).getText().toString());
        assertEquals("00:07", ((TextView) bar.findViewById(R.id.end_time_view)).getText().toString());
        bar.findViewById(R.id.op_bar_confirm).performClick();
        InputRes res = a.videoView.getInputOperator().getRes(0);
        assertEquals(2500, res.startMs, 150);
        assertEquals(7500, res.endMs, 150);
        // Confirm copies the span to the clip source as a start and a length: 2500 and 5000 ms.
        assertEquals(res.startMs, a.videoView.clipSource.clipStart);
        assertEquals(res.endMs - res.startMs, a.videoView.clipSource.clipLength);
        // A valid confirm closes the bar.
        assertNull(bar.getParent());

        // A kept span under 1000 ms is refused and the bar stays open.
        bar = open(a, R.id.btn_edit);
        // Fractions 0.2 to 0.25 keep 500 ms of 10000, below the 1000 ms minimum.
        bar.onClipChanged(0.2f, 0.25f);
        bar.findViewById(R.id.op_bar_confirm).performClick();
        assertEquals("The video too short", ShadowToast.getTextOfLatestToast());
        assertNotNull(bar.getParent());
        // The refused span leaves the start from the first trim in place.
        assertEquals(2500, res.startMs, 150);
    }

    @Test
    public void rotateTurnsByQuarterAndFlipFollowsTheTurn() throws Exception {
        VideoMainActivity a = openEditor(4000, 90);
        EditOpBar bar = open(a, R.id.btn_edit);
        InputRes res = a.videoView.getInputOperator().getRes(0);
        View rotate = bar.findViewById(R.id.video_rotate_icon);
        View flip = bar.findViewById(R.id.video_flip_icon);
        int[] seen = new int[4];
        // Each click adds 90 to res.rotation and wraps after 270, so four clicks return it to 0.
        for (int i = 0; i < 4; i++) {
            rotate.performClick();
            seen[i] = res.rotation;
        }
        assertArrayEquals(new int[]{90, 180, 270, 0}, seen);
        flip.performClick(); // the file turns by 90: the vertical flag flips
        assertTrue(res.flipVertical);
        assertFalse(res.flipHorizontal);
        rotate.performClick(); // 90 + 90 = 180: the horizontal one
        flip.performClick();
        assertTrue(res.flipHorizontal);
        assertFalse(a.videoView.isPlaying());

        a = openEditor(4000, 180); // 180 + 270 = 450, a quarter turn: the vertical flag
        bar = open(a, R.id.btn_edit);
        res = a.videoView.getInputOperator().getRes(0);
        // Three clicks set the rotation to 270.
        for (int i = 0; i < 3; i++) bar.findViewById(R.id.video_rotate_icon).performClick();
        bar.findViewById(R.id.video_flip_icon).performClick();
        assertTrue(res.flipVertical);
        assertFalse(res.flipHorizontal);
    }

    @Test
    public void ratiosSetDimensionAndWatermarkReplacesLastFilter() throws Exception {
        VideoMainActivity a = openEditor(4000, 0);
        EditOpBar bar = open(a, R.id.btn_edit);
        RecyclerView ratios = (RecyclerView) bar.findViewById(R.id.edit_container);
        // Scrolling first binds position 11; findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        ratios.scrollToPosition(11);
        idle(50);
        ratios.findViewHolderForAdapterPosition(11).itemView.performClick();
        // 1100 ms of looper time lets the change of layout finish before the player is measured.
        idle(1100);
        // Entry 11 sets a 16:9 dimension ratio and fit state 6.
        assertEquals("16:9", ((ConstraintLayout.LayoutParams) a.videoView.getLayoutParams()).dimensionRatio);
        assertEquals(6, a.videoView.getFitState());
        ratios.scrollToPosition(0);
        idle(50);
        // Entry 0 ("Original") sets fit state 1 and blur size 1.
        ratios.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(1100);
        assertEquals(1, a.videoView.getFitState());
        assertEquals(1, a.videoView.getBlurSize());
        assertTrue(a.videoView.getHeight() > 0); // "Original" fills the space between the bars
        assertEquals(a.barContainer.getTop(), a.videoView.getBottom());
        ratios.scrollToPosition(10);
        idle(50);
        ratios.findViewHolderForAdapterPosition(10).itemView.performClick();
        idle(1100);
        // Entry 10 makes the player 9:16 (width:height), checked within 16 px because of integer
        // sizes.
        assertEquals(9 * a.videoView.getHeight(), 16 * a.videoView.getWidth(), 16);
        assertTrue(a.videoView.getBottom() <= a.barContainer.getTop());

        View mark = bar.findViewById(R.id.video_watermark);
        // Even after two clicks, the filter list holds one group of four filters.
        mark.performClick();
        mark.performClick();
        assertEquals(1, a.videoView.getFilters().size());
        assertEquals(4, ((FilterGroup) a.videoView.getFilters().get(0)).getFilters().size());
    }

    @Test
    public void filterRangesGrowCoversAndSeek() throws Exception {
        VideoMainActivity a = openEditor(10000, 0);
        FilterOpBar bar = open(a, R.id.btn_filter);
        RecyclerView list = (RecyclerView) bar.findViewById(R.id.filter_container);
        View item = list.getChildAt(0);
        // Pressing a filter starts playback, and the range grows as long as the finger stays down.
        touch(item, MotionEvent.ACTION_DOWN, 5);
        assertTrue(a.videoView.isPlaying());
        idle(2000);
        touch(item, MotionEvent.ACTION_UP, 5);
        TimeRangeFilter f = (TimeRangeFilter) a.videoView.getFilters().get(0);
        assertEquals(0, f.startTime);
        // Holding 2000 ms yields a range from 0 to about 2000 ms, in the player filter and in the
        // activity's helper alike.
        assertEquals(2000, f.endTime, 100);
        assertEquals(2000, a.filterHelpers.get(0).endTime, 100);
        ColorCoverView covers = (ColorCoverView) bar.findViewById(R.id.color_cover);
        // The cover is stored as a fraction of the clip: 2000 / 10000 = 0.2.
        assertEquals(0.2f, covers.getCovers().get(0).end, 0.02f);

        // Press and release at once: the cover is widened by 0.02.
        a.videoView.pause();
        touch(item, MotionEvent.ACTION_DOWN, 5);
        touch(item, MotionEvent.ACTION_UP, 5);
        ColorCoverView.Cover c = covers.getCovers().get(1);
        // With the player paused, a press and release adds a second cover 0.02 wide.
        assertEquals(c.start + 0.02f, c.end, 1e-4);

        // Seeking on the strip pauses and seeks the player.
        PreViewSeekBar strip = (PreViewSeekBar) bar.findViewById(R.id.filter_op_preview);
        // The middle of the strip maps to 5000 of 10000 ms.
        touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() / 2f);
        touch(strip, MotionEvent.ACTION_UP, strip.getWidth() / 2f);
        assertFalse(a.videoView.isPlaying());
        assertEquals(5000, a.videoView.getCurPlayMs(), 50);

        // Confirm moves the covers into the activity's filterCovers and clears the bar; a bar
        // opened again shows both covers.
        bar.findViewById(R.id.op_bar_confirm).performClick();
        assertEquals(2, a.filterCovers.filterCovers.size());
        assertEquals(0, covers.getCovers().size());
        FilterOpBar again = open(a, R.id.btn_filter);
        assertEquals(2, ((ColorCoverView) again.findViewById(R.id.color_cover)).getCovers().size());
    }

    @Test
    public void openRangeClosesAtTheEndAndUndoDropsNewest() throws Exception {
        VideoMainActivity a = openEditor(3000, 0);
        FilterOpBar bar = open(a, R.id.btn_filter);
        View item = ((RecyclerView) bar.findViewById(R.id.filter_container)).getChildAt(1);
        // Starting at 2000 ms of a 3000 ms clip, a 1500 ms hold would pass the end.
        a.videoView.seekTo(2000, true);
        touch(item, MotionEvent.ACTION_DOWN, 5);
        idle(1500);
        assertFalse(a.videoView.isPlaying());
        // Playback stops at the end and the open range is closed at 3000 ms, its cover ending at
        // exactly 1.
        assertEquals(3000, a.filterHelpers.get(0).endTime);
        ColorCoverView covers = (ColorCoverView) bar.findViewById(R.id.color_cover);
        assertEquals(1f, covers.getCovers().get(0).end, 0f);
        touch(item, MotionEvent.ACTION_UP, 5);
        assertEquals(3000, ((TimeRangeFilter) a.videoView.getFilters().get(0)).endTime);

        ViewGroup player = a.videoView;
        // The first child of the player is the undo button, shown while at least one range exists.
        View back = player.getChildAt(0);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Undo drops the newest range; it was the only one, so the covers, helpers and filters are
        // all empty and the button hides.
        back.performClick();
        assertEquals(0, covers.getCovers().size());
        assertEquals(0, a.filterHelpers.size());
        assertEquals(0, a.videoView.getFilters().size());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void exportWritesTurnedVideoAndOpensShare() throws Exception {
        VideoMainActivity a = openEditor(1000, 0);
        EditOpBar bar = open(a, R.id.btn_edit);
        // One rotate click turns the 64x32 clip by 90 degrees before export.
        bar.findViewById(R.id.video_rotate_icon).performClick();
        FilterOpBar fbar = open(a, R.id.btn_filter);
        View item = ((RecyclerView) fbar.findViewById(R.id.filter_container)).getChildAt(0);
        // A 400 ms hold adds one filter range of about 0 to 400 ms.
        touch(item, MotionEvent.ACTION_DOWN, 5);
        idle(400);
        touch(item, MotionEvent.ACTION_UP, 5);

        // Export starts ConvertService rather than an activity; Robolectric only records the
        // start, so the service is created and given the command by hand.
        a.findViewById(R.id.btn_export).performClick();
        Intent job = shadowOf(a).getNextStartedService();
        assertEquals(ConvertService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(ConvertService.class, job).create().startCommand(0, 1);
        // The conversion ends off the main thread, so the test waits until the share screen has
        // been started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(CAMVideoShareActivity.class.getName(), share.getComponent().getClassName());

        // The service keeps one range, ending within 60 ms of 400.
        assertEquals(1, ConvertService.data.size());
        assertEquals(400, ConvertService.data.get(0).endTime, 60);
        assertNotNull(FilterFactory.filter);
        try (FileInputStream in = new FileInputStream(share.getStringExtra("uri"))) {
            Bitmap first = BitmapFactory.decodeStream(in);
            // The exported file decodes as 32 wide by 64 high, the 64x32 source turned by the
            // quarter turn.
            assertEquals(32, first.getWidth());
            assertEquals(64, first.getHeight());
        }
    }
}
