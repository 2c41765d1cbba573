/*
 * Edit panel for the first input clip of a VideoImageShowView. It trims the clip with a two-handle
 * preview seek bar, rotates or flips it, swaps in a filter group, and resizes the player to a
 * chosen aspect ratio. setVideoInfo sets the video view that onConfirm and onClipChanged read, so
 * it is expected to run first. It also loads frames into the seek bar and seeds the handles from
 * the clip's stored range. Handle moves arrive in onClipChanged, which keeps the fractions in
 * startRatio and endRatio. onConfirm turns those fractions into milliseconds, writes them to the
 * input resource and the playing clip source, then seeks and resumes playback.
 */
package kada.negativeimage.InvertImage.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.source.ClipSource;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.ArrayList;
import java.util.List;

import kada.negativeimage.InvertImage.R;
import kada.negativeimage.InvertImage.cam.OverlayFilter2;
import kada.negativeimage.InvertImage.cam.ToneFilter;

import kada.negativeimage.InvertImage.ShareActivity;
import org.galmerix.lib.bitmap.BitmapLoader;
import org.galmerix.lib.filter.gpu.adjust.ContrastFilter;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.screen.ScreenInfo;
import org.photoeditor.libkiracamera.filter.VignetteFilter;
import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.cynefen.mediautils.info.MediaInfoUtils;
import org.cynefen.slideshow.utils.ToastUtils;

@Deprecated
public class EditOpBar extends NormalOpBar implements View.OnClickListener,
        PreViewSeekBar.ClipListener, RatioAdapter.RatioListener {

    /**
     * Two-handle seek bar; its handle positions, as fractions of the clip duration, come back
     * through onClipChanged.
     */
    private PreViewSeekBar previewSeekBar;

    /**
     * Parent of the two time labels; its width maps a handle fraction to a label x position.
     */
    private View timeContainer;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Trim start and end as fractions of the full clip duration, from 0 to 1, defaulting to the
     * whole clip; onClipChanged writes them and onConfirm reads them.
     */
    private float startRatio = 0;
    private float endRatio = 1;
    /**
     * Null until setVideoInfo sets it; every handler edits the input resource taken from it.
     */
    VideoImageShowView videoView;

    public EditOpBar(Context context) {
        super(context);
    }

    /**
     * Inflates the bar and wires the rotate, flip and filter buttons to onClick. It fills a
     * horizontal ratio list whose picks arrive in onRatioSelected. bindViews runs last, after
     * every child view has been looked up.
     */
    @Override
    protected final void initView(Context context) {

        LayoutInflater.from(context).inflate(
                R.layout.plus_view_bar_edit, this,
                true);

        previewSeekBar = (PreViewSeekBar) findViewById(R.id.edit_op_preview);

        timeContainer = findViewById(R.id.time_ccontainer_view);
        startTimeView = (TextView) findViewById(R.id.start_time_view);
        endTimeView = (TextView) findViewById(R.id.end_time_view);

        View mVideoRotateIcon = findViewById(R.id.video_rotate_icon);
        View mVideoWaterMark = findViewById(R.id.video_watermark);

        View mVideoFlipIcon = findViewById(R.id.video_flip_icon);
        mVideoRotateIcon.setOnClickListener(this);
        mVideoFlipIcon.setOnClickListener(this);
        mVideoWaterMark.setOnClickListener(this);

        RecyclerView container = (RecyclerView) findViewById(R.id.edit_container);
        container.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        container.addItemDecoration(new SpaceItemDecoration(ScreenInfo.dip2px(getContext(), 15), ScreenInfo.dip2px(getContext(), 15), ScreenInfo.dip2px(getContext(), 30)));
        RatioAdapter adapter = new RatioAdapter(getContext());
        adapter.listener = this;
        container.setAdapter(adapter);
        bindViews();
    }

    /**
     * Returns early on a null view or a missing first input. For an input of type 0 it loads the
     * seek bar with the clip's path and duration and places the handles at the stored range:
     * startMs 2000, endMs 8000 and duration 10000 give fractions 0.2 and 0.8.
     */
    public void setVideoInfo(VideoImageShowView mVideoView) {
        videoView = mVideoView;
        if (videoView == null)
            return;

        previewSeekBar.setClipListener(this);

        InputRes res = videoView.getInputOperator().getRes(0);
        if (res == null)
            return;
        if (res.type == 0) {
            previewSeekBar.load(res.path, res.duration);
            previewSeekBar.leftFraction = (float) res.startMs / res.duration;
            previewSeekBar.rightFraction = (float) res.endMs / res.duration;
            // Posted rather than run directly, so the handle layout runs from the UI message queue
            // after both fractions are set.
            previewSeekBar.post(previewSeekBar.layoutRunnable);
        }
    }

    @Override
    protected String getTitle() {
        return getContext().getResources().getString(R.string.plus_main_op_edit);
    }

    /**
     * Closes the bar without touching the input resource or playback.
     */
    @Override
    protected final void onCancel() {
        dismiss();
    }

    /**
     * A missing input, or one whose type is not 0, just closes the bar.
     */
    @Override
    protected final void onConfirm() {

        InputRes res = videoView.getInputOperator().getRes(0);
        if (res == null || res.type != 0) {
            dismiss();
            return;
        }

        float ratio = endRatio - startRatio;

        long duration = (long) (res.duration * ratio);
        // The bar stays open with a toast when the trimmed span is under one second: duration
        // 10000 ms with ratios 0.30 and 0.35 gives 500 ms and is rejected.
        if (duration < 1000) {
            ToastUtils.show(getContext(), "The video too short", Toast.LENGTH_SHORT);
            return;
        }

        // The casts truncate toward zero, so duration 9999 with startRatio 0.5 gives startMs 4999.
        res.startMs = (long) (res.duration * startRatio);
        res.endMs = (long) (res.duration * endRatio);

        if (videoView != null) {
            // updateRes returns the index that is passed to seekTo below.
            int curIndex = videoView.getInputOperator().updateRes(res);

            // apply the new clip range to the playing source
            if (videoView.clipSource != null) {
                ClipSource clipSource = videoView.clipSource;
                // Media info is reread from the clip source path when that path is unset or
                // matches the edited resource.
                if (clipSource.path == null || clipSource.path.equals(res.path)) {
                    clipSource.mediaInfo = MediaInfoUtils.read(clipSource.path);
                }
                clipSource.clipStart = (int) res.startMs;
                clipSource.clipEnd = (int) res.endMs;
                // An end of -1 is replaced by the media duration.
                if (res.endMs == -1L) {
                    clipSource.clipEnd = clipSource.mediaInfo.durationMs;
                }
                // An empty or inverted range restarts at 0. For example, start 5000 with end 3000
                // becomes start 0 and clipLength 3000.
                if (clipSource.clipStart >= clipSource.clipEnd) {
                    clipSource.clipStart = 0;
                }
                clipSource.clipLength = clipSource.clipEnd - clipSource.clipStart;
            }

            videoView.seekTo(curIndex, false);

            videoView.play();
        }

        dismiss();
    }

    /**
     * Formats milliseconds as two-digit minutes and seconds and drops the remainder: 125999 gives
     * 125 s, shown as "02:05". Minutes above 99 print with three or more digits.
     */
    private static String formatTime(int time) {
        int timeInSecond = time / 1000;
        int minutes = timeInSecond / 60;
        int seconds = timeInSecond % 60;
        return (minutes < 10 ? "0" + minutes : "" + minutes) + ":"
                + (seconds < 10 ? "0" + seconds : seconds);
    }

    /**
     * The fractions are stored before the label check, so onConfirm sees them even when the labels
     * are missing. The start label's left edge then follows the left handle, and the end label's
     * right edge follows the right handle.
     */
    @Override
    public final void onClipChanged(float leftFraction, float rightFraction) {
        startRatio = leftFraction;
        endRatio = rightFraction;
        if (timeContainer == null || startTimeView == null || endTimeView == null)
            return;

        // With width 600, fractions 0.2 and 0.5 and an 80 px end label, startX is 120 and endX is
        // 300 - 80 = 220.
        int startX = (int) (leftFraction * timeContainer.getWidth());
        int endX = (int) (rightFraction * timeContainer.getWidth())
                - this.endTimeView.getWidth();

        // Both overlap checks keep a 10 px gap. The start label is pulled left of the end label's
        // current x, then the end label is pushed right of the start label.
        if (startX + startTimeView.getWidth() >= endTimeView.getX()) {
            startX = (int) (endTimeView.getX() - startTimeView.getWidth() - 10);
        }

        if (endX <= startX + startTimeView.getWidth()) {
            endX = startX + startTimeView.getWidth() + 10;
        }


        startTimeView.setX(startX);
        endTimeView.setX(endX);

        InputRes res = videoView.getInputOperator().getRes(0);
        if (res == null)
            return;
        if (res.type != 0)
            return;

        // Label text uses the full resource duration, the same base onConfirm uses to convert the
        // fractions.
        int startMs = (int) (leftFraction * res.duration);
        int endMs = (int) (rightFraction * res.duration);
        startTimeView.setText(formatTime(startMs));
        endTimeView.setText(formatTime(endMs));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replaces the last filter with a group of vignette, overlay bitmap, tone and contrast
            // filters. Each press flips the static watermark toggle in ShareActivity, and the
            // vignette's active state follows the new value.
            case R.id.video_watermark:
                if (videoView != null) {
                    videoView.removeLastFilter();
                }

                Context con = getContext();
                OverlayFilter2 overlayFilter2 = new OverlayFilter2();

                Bitmap bitmap = BitmapLoader.load(con.getResources(), "zaos2.png");
                overlayFilter2.setBitmap(bitmap);

                VignetteFilter gpuImageVignetteFilter = new VignetteFilter(getContext());
                ToneFilter gpuImageBrightnessFilter = new ToneFilter(0.45f);

                ContrastFilter gpuImageContrastFilter = new ContrastFilter(0.45f);

                List<GPUImageFilter> filters = new ArrayList<>();
                gpuImageVignetteFilter.setActive(ShareActivity.watermarkToggle = !ShareActivity.watermarkToggle);
                filters.add(gpuImageVignetteFilter);
                filters.add(overlayFilter2);
                filters.add(gpuImageBrightnessFilter);
                filters.add(gpuImageContrastFilter);

                FilterGroup filterGroup = new FilterGroup(filters);
                videoView.setGroupFilter(new GroupFilterHelper(filterGroup));
                break;
            // Pauses playback, adds 90 degrees and normalises into 0 to 359, so 270 becomes 360
            // and then 0. It then re-seeks to the current play position.
            case R.id.video_rotate_icon:
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    InputRes res = videoView.getInputOperator().getRes(0);
                    if (res == null)
                        return;

                    int rotation = res.rotation + 90;

                    while (rotation < 0) {
                        rotation += 360;
                    }

                    while (rotation >= 360) {
                        rotation -= 360;
                    }

                    res.rotation = rotation;
                    videoView.seekTo(videoView.getCurPlayMs(), false);
                }

                break;
            // Pauses playback, toggles one flip flag chosen by the combined rotation, then
            // re-seeks to the current play position.
            case R.id.video_flip_icon:
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    InputRes res = videoView.getInputOperator().getRes(0);
                    if (res == null)
                        return;

                    boolean flipH = res.flipHorizontal;
                    boolean flipV = res.flipVertical;

                    int rotation = res.rotation;

                    while (rotation < 0) {
                        rotation += 360;
                    }

                    while (rotation >= 360) {
                        rotation -= 360;
                    }

                    // a frame turned by 90 or 270 degrees swaps the flip axis
                    if ((res.sourceRotation + rotation) % 360 == 90 || (rotation + res.sourceRotation) % 360 == 270) {
                        // For example, sourceRotation 90 with rotation 0 sums to 90 and toggles
                        // the vertical flag, while sourceRotation 0 with rotation 180 toggles the
                        // horizontal one.
                        flipV = !flipV;
                    } else {
                        flipH = !flipH;
                    }
                    res.flipVertical = flipV;
                    res.flipHorizontal = flipH;

                    videoView.seekTo(videoView.getCurPlayMs(), false);
                }
                break;
        }
    }

    /**
     * Ratios are applied through the video view's ConstraintLayout parent; a parent of any other
     * type leaves the layout unchanged.
     */
    @Override
    public final void onRatioSelected(RatioAdapter.RatioOption ratioOption) {
        switch (ratioOption) {
            case ORIGINAL:
                // Clears the dimension ratio and sizes the container from the screen width. One
                // second later it sets fit state 1 and a blur size of at least 1.
                if (videoView != null) {
                    ViewGroup viewGroup = (ViewGroup) videoView.getParent();
                    if (viewGroup instanceof ConstraintLayout) {
                        ConstraintLayout constraintLayout = (ConstraintLayout) viewGroup;
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(constraintLayout);
                        constraintSet.setDimensionRatio(videoView.getId(), "");
                        constraintSet.applyTo(constraintLayout);
                        videoView.setContainerWidthAndHeight(ScreenInfo.getScreenWidth(getContext()));
                        postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (videoView != null) {
                                    int blurSize = videoView.getBlurSize();
                                    if (blurSize == 0) {
                                        blurSize = 1;
                                    }
                                    videoView.setBlurSize(blurSize);
                                    videoView.setFitState(1);
                                }
                            }
                        }, 1000);
                    }
                }
                break;
            case SCALE_1_1:
                setAspectRatio(1, 1);
                break;
            case SCALE_2_1:
                setAspectRatio(2, 1);
                break;
            case SCALE_1_2:
                setAspectRatio(1, 2);
                break;
            case SCALE_3_5:
                setAspectRatio(3, 5);
                break;
            case SCALE_4_5:
                setAspectRatio(4, 5);
                break;
            case SCALE_4_3:
                setAspectRatio(4, 3);
                break;
            case SCALE_5_3:
                setAspectRatio(5, 3);
                break;
            case SCALE_5_4:
                setAspectRatio(5, 4);
                break;
            case SCALE_3_4:
                setAspectRatio(3, 4);
                break;
            case SCALE_9_16:
                setAspectRatio(9, 16);
                break;
            case SCALE_16_9:
                setAspectRatio(16, 9);
                break;
        }
    }

    /**
     * Sets a "w:h" dimension ratio such as "9:16" on the video view. One second after applying it,
     * a ratio with w of 16 switches to fit state 6; any other ratio is passed to fitRatio with the
     * same numbers.
     */
    private void setAspectRatio(int w, int h) {
        if (videoView == null)
            return;
        ViewGroup viewGroup = (ViewGroup) videoView.getParent();
        if (!(viewGroup instanceof ConstraintLayout))
            return;
        ConstraintLayout constraintLayout = (ConstraintLayout) viewGroup;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.setDimensionRatio(videoView.getId(), w
                + ":" + h);
        if (w == 16) {
            constraintSet.applyTo(constraintLayout);
            // The delayed fit-state change is only scheduled when the state is not already 6.
            if (videoView.getFitState() != 6) {
                postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (videoView != null) {
                            videoView.setFitState(6);
                        }
                    }
                }, 1000);
            }
        } else {
            constraintSet.applyTo(constraintLayout);
            postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (videoView != null) {
                        ScreenInfo.getScreenWidth(getContext());
                        videoView.fitRatio(w, h);
                    }
                }
            }, 1000);
        }
    }
}
