/*
 * Renders a slideshow to a video file off the calling thread. start copies images, theme, effects,
 * stickers and text from the conversion parameters into a save-mode preview view, computes the
 * frame total, then starts a thread that runs encode. The preview view's listener passes each
 * rendered frame and filter change to the VideoWriter that encode builds. Frame indexes drive
 * progress up to progressScale, and the encoder's own progress fills the rest. encode returns 0 or
 * renderAll's result, -1 on failure and -2 when cancelled; only 0 and -1 reach onSuccess and
 * onFailure.
 */
package org.cynefen.slideshow.save;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.aurona.slideshow.save.VideoConvertParam;
import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.cynefen.lib.filter.gpu.encoder.MediaEncoder;
import org.cynefen.lib.filter.gpu.encoder.VideoRenderer;
import org.cynefen.lib.filter.gpu.video.VideoWriter;
import org.cynefen.slideshow.filter.effect.EffectList;
import org.cynefen.slideshow.theme.Theme;
import org.cynefen.slideshow.theme.ThemeProvider;
import org.cynefen.slideshow.utils.VideoImageRes;
import org.cynefen.slideshow.view.SlideshowPreviewView;

public final class SlideshowSaveTask {

    /**
     * onSuccess and onFailure are called on the thread that start creates; onProgress gets a
     * fraction from 0 to 1.
     */
    public interface SaveListener {
        void onProgress(float p);

        void onSuccess();

        void onFailure();
    }

    private Context context = null;

    private VideoConvertParam param = null;

    public SaveListener callback = null;

    public List<VideoImageRes> videoImages = null;

    public SlideshowPreviewView previewView = null;

    public VideoRenderer renderer;

    Theme theme = null;

    // Total number of frames to render
    int totalFrames = 0;

    /**
     * Share of progress given to frame rendering; encode sets progressOffset to the remainder, and
     * raises this to 1 when the renderer has no encoder.
     */
    float progressScale = 0.8f;
    float progressOffset = 0.2f;

    /**
     * start resets this; encode reads it after rendering and in its error paths, where it turns
     * the result into -2 and, on the normal path, skips renderer.finish.
     */
    public boolean cancelled = false;

    int progressPercent = 0;

    List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public FilterGroup filterGroup = new FilterGroup(filters);

    public VideoWriter videoWriter = null;

    public SlideshowSaveTask(Context context, VideoConvertParam param) {
        this.context = context;

        this.param = param;
    }

    /**
     * Adds the theme's intro, intro transition, outro and outro transition times to each image's
     * display, animation and transition times, all in milliseconds, then converts the sum to
     * frames. For example, three images of 2000+500+1000 ms with no theme give 10500, minus the
     * last 1000 = 9500 ms. At 25 fps that is 9500*25/1000 = 237 frames after integer division.
     */
    private int computeFrameCount() {
        int dur = 0;
        if (videoImages == null || videoImages.size() == 0) {
            return dur;
        }
        if (theme != null) {

            dur += theme.introDuration + theme.introTransitionDuration + theme.outroDuration;

            dur += theme.outroTransitionDuration;
        }

        for (VideoImageRes videoImage : videoImages) {

            dur += (videoImage.displayDuration + videoImage.animationDuration + videoImage.getTransitionDuration());
        }

        // No transition follows the last image
        dur -= videoImages.get(videoImages.size() - 1).getTransitionDuration();

        // Multiplying before dividing keeps short totals from truncating to zero; a fraction of a
        // frame is dropped.
        dur = dur * CodecConfig.frameRate / 1000;

        return dur;
    }

    /**
     * Returns -1 without starting anything when context, param or the image list is missing or
     * empty. Otherwise returns 0 as soon as the worker thread starts, so the encoding outcome
     * reaches the caller only through callback.
     */
    public final int start() {
        if (context == null || param == null) {
            return -1;
        }

        videoImages = param.imageList;
        if (videoImages == null || videoImages.size() == 0) {
            return -1;
        }

        cancelled = false;

        previewView = new SlideshowPreviewView(context, filterGroup);
        previewView.saveMode = true;
        previewView.imageList = videoImages;
        // Frames and filter changes are forwarded only once encode has created videoWriter;
        // callbacks that arrive while it is null are dropped.
        previewView.previewListener = new SlideshowPreviewView.PreviewListener() {

            @Override
            public void onFrameRendered(Bitmap bitmap) {
                if (videoWriter != null) {
                    videoWriter.writeFrame(bitmap);
                }
            }

            @Override
            public void onFilterChanged(GPUImageFilter filter) {
                if (videoWriter != null) {
                    videoWriter.setFilter(filter);
                }
            }

            @Override
            public void onProgress(float f) {

            }

            @Override
            public void onTimeChanged(int p) {

            }

            @Override
            public void onFrameIndexChanged(int p) {

                if (callback != null) {

                    // Clamps the index to 0..totalFrames so the preview share never exceeds
                    // progressScale. For example, frame 106 of 212 with scale 0.8 reports 0.4.
                    if (p < 0) {
                        p = 0;
                    }

                    if (p > totalFrames) {
                        p = totalFrames;
                    }

                    callback.onProgress(p * 1.0f / (totalFrames * 1.0f) * progressScale);
                }
            }

            // Finishes the writer when the preview signals the end of rendering; encode later
            // releases the same writer.
            @Override
            public void onComplete() {
                if (videoWriter != null) {
                    videoWriter.finish();
                }
            }

        };
        // The theme must be loaded before computeFrameCount runs, because its intro and outro
        // durations are part of the frame total.
        if (param.themeIndex >= 0) {
            theme = loadTheme(param.themeIndex);
            previewView.setTheme(theme);
        }
        totalFrames = computeFrameCount();

        if (param.effectList != null && param.effectList.size() > 0) {
            EffectList effectList = new EffectList();
            effectList.effects = param.effectList;
            previewView.effectList = effectList;
        }

        if (param != null) {
            if (param.stickerList != null && param.stickerList.size() > 0) {
                previewView.setStickers(param.stickerList);
            }

            if (param.textList != null && param.textList.size() > 0) {
                previewView.textList = param.textList;
            }
        }

        // A return of -2 (cancelled), or any value from renderAll other than 0 and -1, calls
        // neither onSuccess nor onFailure.
        new Thread(new Runnable() {

            @Override
            public void run() {
                int ret = encode();

                if (ret == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (ret == -1) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

        }).start();

        return 0;
    }

    /**
     * Builds the renderer and writer, renders every frame through the preview view, then releases
     * the view, the writer, the renderer and the filter group in that order. Returns -1 at once if
     * start has not created the preview view.
     */
    public final int encode() {
        if (previewView == null) {
            return -1;
        }

        boolean hasEncoder = false;

        int ret = 0;

        try {

            // With scale 0.8, rendering reports up to 0.8, and encoder progress p in 0..1 maps to
            // 0.8 + 0.2*p; for example, p = 0.5 reports 0.9.
            progressOffset = 1f - progressScale;

            renderer = new VideoRenderer(param.outputPath);

            renderer.prepareEncoder(param.audioPath, param.audioStartTime, param.audioEndTime, param.audioDuration,
                    param.videoDuration, param.audioLoopMode == 1);

            // The preview share is fixed at the value it has now
            final float scale = progressScale;
            // Reports only when the whole percentage changes, so several encoder updates within
            // the same percent reach callback once.
            MediaEncoder.ProgressListener progressListener = new MediaEncoder.ProgressListener() {

                @Override
                public void onProgress(float p) {
                    float overallProgress = scale + progressOffset * p;
                    int percent = (int) (100f * overallProgress);
                    if (percent != progressPercent) {
                        progressPercent = percent;
                        if (callback != null) {
                            callback.onProgress(overallProgress);
                        }
                    }
                }

            };
            // Set on both the renderer and its encoder so that whichever one reports progress uses
            // the same mapping.
            renderer.progressListener = progressListener;
            if (renderer.encoder != null) {
                renderer.encoder.progressListener = progressListener;
            }

            if (renderer.hasMuxer()) {
                renderer.muxer.start();
            }

            // Created after the muxer starts and before rendering, because the preview listener
            // ignores frames and filter changes while this field is null.
            videoWriter = new VideoWriter(renderer, filterGroup, CodecConfig.videoWidth,
                    CodecConfig.videoHeight, CodecConfig.videoWidth,
                    CodecConfig.videoHeight);
            videoWriter.encodeMode = true;
            if (renderer.encoder != null) {
                hasEncoder = true;
            } else {
                hasEncoder = false;
            }

            // Without an encoder, frame-index progress covers the whole 0..1 range, because
            // onFrameIndexChanged reads progressScale at each call.
            if (!hasEncoder) {
                progressScale = 1f;
            }

            // start always sets saveMode, so a view built by start takes this branch; renderAll's
            // result becomes the return value unless the task is cancelled.
            if (previewView.saveMode) {
                previewView.currentFrame = 0;
                previewView.running = true;

                previewView.prepare(true, true);

                ret = previewView.renderAll();
            } else {
                ret = 0;
            }

            if (previewView != null) {
                previewView.release();
                previewView = null;
            }

            videoWriter.release();

            // The writer's render callback is detached and the renderer finished only when not
            // cancelled; a cancelled run only releases the renderer.
            if (renderer != null) {
                if (!cancelled) {
                    videoWriter.setRenderCallback(null);
                    renderer.finish();
                }

                renderer.release();
                renderer = null;
            }

            if (filterGroup != null) {
                filterGroup.destroy();
                filterGroup.clearFilters();

                filterGroup = null;
            }

            videoWriter = null;

            // Reports 1.0 even when the run was cancelled or renderAll failed.
            if (callback != null) {
                callback.onProgress(1.0f);
            }

            if (cancelled)
                return -2;
            else
                return ret;

        } catch (Exception e) {

            // Releases the preview view, the writer and the renderer, ignoring errors raised while
            // releasing; the filter group is left to the finally block.
            e.printStackTrace();

            if (previewView != null) {
                previewView.release();
                previewView = null;
            }

            try {

                if (videoWriter != null) {
                    videoWriter.release();
                    videoWriter = null;
                }

                if (videoWriter != null) {
                    videoWriter.setRenderCallback(null);
                }

                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }

            } catch (Throwable t) {
            }

            if (cancelled)
                return -2;
            else
                return -1;
        } catch (Throwable e) {

            // Errors such as OutOfMemoryError get the same cleanup, with the preview view release
            // also inside the guarded block.
            e.printStackTrace();

            try {

                if (previewView != null) {
                    previewView.release();
                    previewView = null;
                }

                if (videoWriter != null) {
                    videoWriter.release();
                    videoWriter = null;
                }

                if (videoWriter != null) {
                    videoWriter.setRenderCallback(null);
                }

                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }

            } catch (Throwable t) {
            }

            if (cancelled)
                return -2;
            else
                return -1;
        } finally {
            // Runs after every return above; on the normal path these fields are already null, so
            // this mainly releases what a failure left behind.
            if (previewView != null) {
                filterGroup = null;
                previewView.release();
                previewView = null;
            }

            if (filterGroup != null) {
                filterGroup.destroy();
                filterGroup = null;
            }

            renderer = null;
        }
    }

    /**
     * Builds a new ThemeProvider on each call and returns its theme at the given index.
     */
    private Theme loadTheme(int index) {
        return new ThemeProvider(context).getTheme(index);
    }

}
