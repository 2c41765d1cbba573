/*
 * Runs real exports of generated pictures through SlideshowSaveTask and checks the callbacks, the
 * order of progress reports and the output file. It also checks that start refuses missing input
 * and that CodecConfig needs an AVC encoder in the codec list. run() and the tests share the
 * fields progress, done, end and task: the listener writes them from the reporting thread while
 * the test thread waits on the latch. JUnit makes a new instance for each test, so the
 * single-count latch serves one run per test.
 */
package org.cynefen.slideshow.save;

import static org.junit.Assert.*;
import android.content.*;
import android.graphics.*;
import android.media.*;
import org.robolectric.*;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import org.aurona.slideshow.save.*;
import org.cynefen.slideshow.theme.*;
import org.cynefen.slideshow.utils.*;
import org.galmerix.lib.filter.gpu.adjust.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowSaveTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the listener adds reports on the export's thread while the test thread
     * reads them.
     */
    private final List<Float> progress = Collections.synchronizedList(new ArrayList<Float>());
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Set by onSuccess or onFailure; stays null when neither is called.
     */
    private volatile String end;
    private SlideshowSaveTask task;

    /**
     * Writes one 40x30 PNG per colour into the cache directory and wraps each path in a
     * VideoImageRes, in the given order; SlideshowFrameTest also uses it.
     */
    public static List<VideoImageRes> images(Context ctx, int... colors) throws Exception {
        List<VideoImageRes> list = new ArrayList<VideoImageRes>();
        for (int c : colors) {
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(c);
            File f = File.createTempFile("img", ".png", ctx.getCacheDir());
            OutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            list.add(new VideoImageRes(f.getPath()));
        }
        return list;
    }

    /** Runs an export of three pictures (2000+500+500 ms each) to its end; cancel sets cancelled at the first report. */
    private VideoConvertParam run(int theme, final boolean cancel) throws Exception {
        // These are static fields, so the 64x64 size also holds for later tests in the same JVM.
        CodecConfig.videoWidth = CodecConfig.videoHeight = 64;
        VideoConvertParam p = new VideoConvertParam();
        p.imageList = images(ctx, Color.RED, Color.GREEN, Color.BLUE);
        p.themeIndex = theme;
        // Three pictures of 3000 ms each, less 500 ms: 9000 - 500 = 8500.
        p.videoDuration = 8500;
        p.outputPath = new File(ctx.getCacheDir(), "show" + theme + ".mp4").getPath();
        p.effectList = Collections.singletonList(new ThemeEffect(new ContrastFilter(2f), 0, 2000));
        p.textList = Collections.singletonList(new ThemeText("Hello", 1000, 4000));
        task = new SlideshowSaveTask(ctx, p);
        task.callback = new SlideshowSaveTask.SaveListener() {
            public void onProgress(float f) {
                // With cancel true this sets cancelled on the first report; with cancel false it
                // leaves cancelled as it was.
                task.cancelled |= cancel;
                progress.add(f);
                // Progress reaching 1 also opens the latch, so the wait can end without onSuccess
                // or onFailure being called.
                if (f >= 1f) done.countDown();
            }
            public void onSuccess() { end = "success"; done.countDown(); }
            public void onFailure() { end = "failure"; done.countDown(); }
        };
        // start returns 0 when it accepts the input; the export itself goes on and reports through
        // the listener.
        assertEquals(0, task.start());
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Gives a callback that comes after the latch opened, such as onSuccess after the final
        // progress report, time to land before the assertions read end.
        Thread.sleep(300);
        return p;
    }

    @Test
    public void savesThemedSlideshowToOutputFile() throws Exception {
        VideoConvertParam p = run(1, false);
        assertEquals("success", end);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        // Progress must never go down between reports.
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) >= progress.get(i - 1));
        assertTrue(new File(p.outputPath).length() > 0);
    }

    /** 3 x 3000 - 500 ms at 25 fps: 212 frames, frame k reported as k/212 of the frames' share. */
    @Test
    public void cancelledRunCountsFramesAndCallsNeitherCallback() throws Exception {
        // Theme index -1 with cancel set.
        run(-1, true);
        assertNull(end);
        // Frame k is reported as k/212 of the frames' share, so the first report times 212 gives
        // that share: 1 if frames are all of the progress, 0.8 if another stage keeps the last
        // fifth.
        float share = progress.get(0) * 212;
        assertTrue("first " + progress.get(0), Math.abs(share - 1f) < 1e-4 || Math.abs(share - 0.8f) < 1e-4);
        // Report index 211 is frame 212, and 212/212 of the share equals the share.
        assertEquals(share, progress.get(211), 1e-4);
    }

    @Test
    public void startRefusesMissingInput() {
        VideoConvertParam p = new VideoConvertParam();
        // Each call returns -1: a null context, a null parameter object, a null image list, and an
        // empty image list.
        assertEquals(-1, new SlideshowSaveTask(null, p).start());
        assertEquals(-1, new SlideshowSaveTask(ctx, null).start());
        assertEquals(-1, new SlideshowSaveTask(ctx, p).start());
        p.imageList = new ArrayList<VideoImageRes>();
        assertEquals(-1, new SlideshowSaveTask(ctx, p).start());
    }

    @Test
    public void codecConfigNeedsAnAvcEncoder() {
        try {
            // Robolectric's codec list starts with no encoder listed, so getInstance throws
            // UnsupportedOperationException.
            CodecConfig.getInstance();
            fail("no encoder listed");
        } catch (UnsupportedOperationException expected) {
        }
        // Clears the shadow codec list, then registers one encoder for video/avc so getInstance
        // can find it.
        ShadowMediaCodecList.reset();
        MediaFormat f = new MediaFormat();
        f.setString(MediaFormat.KEY_MIME, "video/avc");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.enc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(f)
                        .setIsEncoder(true).setColorFormats(new int[]{0x7f420888}).build()).build());
        assertEquals("video/avc", CodecConfig.getInstance().mimeType);
    }
}
