/*
 * Runs one video export per start request on a background thread and replies on the main thread.
 * convert reads the source metadata, turns each serialized helper into a TimeRangeFilter,
 * publishes them in the static data list and lets the FilterFactory creator rebuild
 * FilterFactory.filter. It then grabs a frame every 1000/FRAME_RATE ms of the trimmed span, turns
 * and flips it with transform, and feeds it through a VideoWriter into a VideoRenderer that also
 * copies the source's sound. data and FilterFactory's fields are process-wide and each export
 * overwrites them.
 */
package org.best;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import org.cynefen.lib.filter.gpu.FilterFactory;
import org.cynefen.lib.filter.gpu.encoder.VideoRenderer;
import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;
import org.cynefen.lib.filter.gpu.funcfilter.TimeRangeFilter;
import org.cynefen.lib.filter.gpu.funcfilter.manager.FilterItemManager;
import org.cynefen.lib.filter.gpu.video.VideoWriter;
import org.cynefen.mediautils.info.MediaInfo;
import org.cynefen.mediautils.info.MediaInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Exports an edited video in the :SaveService process: the trimmed span of the source, turned and
 * flipped, through the function filters (data) and FilterFactory's filter, with its sound, into the
 * output file.
 * Answers the intent's ResultReceiver with 0 and the output path, or -1.
 */
public class ConvertService extends Service {
    /** The function filters of the running export, for the EffectFilter FilterFactory's creator builds. */
    public static List<TimeRangeFilter> data = new ArrayList<>();
    /**
     * Longest output side in pixels; sources are only ever scaled down, never up.
     */
    private static final int MAX_SIZE = 720;

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = convert(intent);
                // Posted to the main looper; stopSelf(startId) stops the service only if no later
                // start has arrived, and the output path is sent even when code is -1.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ResultReceiver receiver = intent.getParcelableExtra("receiver");
                        if (receiver != null) {
                            Bundle b = new Bundle();
                            b.putString("uri", intent.getStringExtra("output"));
                            receiver.send(code, b);
                        }
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    @SuppressWarnings("unchecked")
    private int convert(Intent intent) {
        String path = intent.getStringExtra("path");
        String output = intent.getStringExtra("output");
        MediaInfo info = MediaInfoUtils.read(path);
        if (info == null) {
            return -1;
        }
        long start = intent.getLongExtra("start", 0);
        // -1, or anything past the duration, means up to the end of the source.
        long end = intent.getLongExtra("end", -1);
        if (end < 0 || end > info.durationMs) {
            end = info.durationMs;
        }
        int rotation = intent.getIntExtra("rotation", 0);
        boolean flipH = intent.getBooleanExtra("flipH", false);
        boolean flipV = intent.getBooleanExtra("flipV", false);

        List<TimeRangeFilter> filters = new ArrayList<>();
        List<FunctionFilterHelper> helpers = (List<FunctionFilterHelper>) intent.getSerializableExtra("helpers");
        for (FunctionFilterHelper h : helpers) {
            filters.add(new TimeRangeFilter(FilterItemManager.getInstance().createFilter(this, h.filterType),
                    h.startTime, h.endTime));
        }
        // data is set before create() so that a creator reading it sees this export's filters;
        // filter is cleared first so a creator that builds nothing leaves null, and the writer
        // then applies no filter.
        data = filters;
        FilterFactory.filter = null;
        if (FilterFactory.creator != null) {
            FilterFactory.creator.create();
        }

        VideoRenderer renderer = new VideoRenderer(output);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The source also supplies the audio, over the same start–end span and without
            // looping, under a video of end − start ms.
            renderer.prepareEncoder(path, start, end, 0, end - start, false);
            if (renderer.hasMuxer()) {
                renderer.muxer.start();
            }
            // Displayed size after the file's rotation and the user's: a 1920x1080 source with
            // rotation 90 gives w 1080, h 1920, scale 0.375 and an output of 405→404 by 720, with
            // &~1 keeping both sides even.
            boolean turned = (info.rotation + rotation) % 180 != 0;
            int w = turned ? info.height : info.width;
            int h = turned ? info.width : info.height;
            float scale = Math.min(1f, MAX_SIZE * 1f / Math.max(1, Math.max(w, h)));
            VideoWriter writer = new VideoWriter(renderer, FilterFactory.filter, w, h,
                    Math.round(w * scale) & ~1, Math.round(h * scale) & ~1);
            writer.encodeMode = true;
            Bitmap last = null;
            // Retriever timestamps are in µs, hence t * 1000. An unreadable frame repeats the
            // previous one to keep one frame per step, and steps before the first readable frame
            // are skipped.
            for (long t = start; t < end; t += 1000 / VideoRenderer.FRAME_RATE) {
                Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    last = transform(frame, info.rotation, rotation, flipH, flipV);
                }
                if (last == null) {
                    continue;
                }
                // Filters receive ms since the trimmed start.
                for (TimeRangeFilter f : filters) {
                    f.updateTime((int) (t - start));
                }
                writer.writeFrame(last);
            }
            writer.finish();
            renderer.finish();
            writer.release();
            // Success needs at least one written frame.
            return last != null ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // Runs on every path, freeing the codec, muxer, extractor and retriever.
            renderer.release();
            MediaInfoUtils.release(retriever);
        }
    }

    /**
     * Flips (given in the file's own frame, so a frame the file turns by 90 or 270 swaps the axes)
     * and then turns the upright frame by the user's rotation.
     */
    static Bitmap transform(Bitmap frame, int sourceRotation, int rotation, boolean flipH, boolean flipV) {
        // With no flips and a rotation that is a multiple of 360, the same bitmap comes back, not
        // a copy. Scaling precedes rotation, so mirroring happens before turning; createBitmap
        // fits the result to the turned bounds, so 90 or 270 swaps width and height.
        boolean swap = sourceRotation % 180 != 0;
        boolean mirrorX = swap ? flipV : flipH;
        boolean mirrorY = swap ? flipH : flipV;
        if (!mirrorX && !mirrorY && rotation % 360 == 0) {
            return frame;
        }
        Matrix m = new Matrix();
        m.postScale(mirrorX ? -1 : 1, mirrorY ? -1 : 1);
        m.postRotate(rotation);
        return Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), m, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
