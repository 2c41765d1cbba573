/*
 * Timeline filter panel. Picking a filter item starts a time-ranged filter at the current play
 * position, starts playback, and grows a colored cover on the timeline every 100 ms until the
 * press is released or playback nears its end. Each pick appends a FunctionFilterHelper holding
 * start and end ms to the list from setFunctionFilterHelpers, and undoCover drops the newest
 * filter, cover and helper together. setVideoInfo registers this bar for play-time and bar
 * callbacks and hooks the seek bar to seeking, while setCoverContainer restores stored covers.
 * Confirm and cancel both unhook the callbacks and save the covers back to the container set by
 * setCoverContainer.
 */
package kada.negativeimage.InvertImage.video;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.ArrayList;
import java.util.List;

import kada.negativeimage.InvertImage.R;

import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.galmerix.lib.screen.ScreenInfo;
import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;
import org.cynefen.lib.filter.gpu.funcfilter.TimeRangeFilter;
import org.cynefen.lib.filter.gpu.funcfilter.item.FilterItem;
import org.cynefen.lib.filter.gpu.funcfilter.manager.FilterItemManager;

@Deprecated
public class FilterOpBar extends NormalOpBar
        implements VideoImageShowView.PlayTimeListener, VideoImageShowView.BarCommonCallback,
        PreViewSeekBar.VisibleListener, FilterAdapter.FilterSelectListener {

    PreViewSeekBar previewSeekBar;
    private ColorCoverView coverView;
    private RecyclerView filterList;
    private FilterAdapter adapter;
    /**
     * Filter for the range being recorded; an endTime of -1 marks the range as still open.
     */
    private TimeRangeFilter funcFilter;

    private VideoImageShowView videoView;
    /**
     * Shared list, kept in step with the covers: one entry is appended per pick and the last one
     * removed per undo.
     */
    List<FunctionFilterHelper> filterHelpers;
    /**
     * Cover being stretched while a range is recorded; null after release.
     */
    private ColorCoverView.Cover currentCover;
    private FilterCovers filterCovers;
    private FunctionFilterHelper currentHelper;

    public FilterOpBar(Context context) {
        super(context);
    }

    public FilterOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFullTool(FrameLayout container) {

    }

    public void setFunctionFilterHelpers(List<FunctionFilterHelper> helpers) {
        filterHelpers = helpers;
    }

    /**
     * The adapter reports picks to onFilterSelected. The list scrolls horizontally with 15 dp
     * spacing and 200 ms add and remove animations.
     */
    @Override
    protected final void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.plus_view_bar_filter,
                this, true);

        previewSeekBar = (PreViewSeekBar) findViewById(R.id.filter_op_preview);
        coverView = (ColorCoverView) findViewById(R.id.color_cover);
        filterList = (RecyclerView) findViewById(R.id.filter_container);
        filterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        int space = ScreenInfo.dip2px(getContext(), 15);
        filterList.addItemDecoration(new SpaceItemDecoration(space, space, space));
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(200);
        animator.setRemoveDuration(200);
        filterList.setItemAnimator(animator);
        adapter = new FilterAdapter(getContext(), FilterItemManager.getInstance().getFilterItems(getContext()));
        filterList.setAdapter(adapter);
        adapter.listener = this;
        bindViews();
        FilterItemManager.getInstance().getFilterItems(context);
    }


    /**
     * Returns without registering anything when the view, its input operator or the seek bar is
     * missing. The filter background is shown when covers restored earlier exist, and only a
     * type-0 input loads preview frames.
     */
    public void setVideoInfo(VideoImageShowView mVideoView) {
        videoView = mVideoView;
        if (videoView == null || videoView.getInputOperator() == null || previewSeekBar == null)
            return;

        videoView.setPlayTimeListener(this);
        videoView.setBarCommonCallback(this);
        previewSeekBar.setActionListener(actionListener);
        previewSeekBar.setVisibleListener(this);
        if (coverView != null && coverView.getCovers().size() > 0) {
            videoView.setFilterBackVisibility(View.VISIBLE);
        }
        InputRes res = videoView.getInputOperator().getRes(0);
        if (res == null)
            return;
        if (res.type == 0) {
            previewSeekBar.load(res.path, res.duration);
        }
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.plus_main_op_filter);
    }

    @Override
    protected final void onCancel() {

        clearFilterState();

        dismiss();
    }

    @Override
    protected final void onConfirm() {

        clearFilterState();
        dismiss();
    }

    /**
     * Shared teardown for confirm and cancel. It detaches the callbacks, frees the preview
     * bitmaps, saves the covers under the filter category before clearCovers empties the view, and
     * stops the 100 ms cover updates.
     */
    private void clearFilterState() {
        videoView.setPlayTimeListener(null);
        videoView.setBarCommonCallback(null);
        videoView.setFilterBackVisibility(View.GONE);
        if (previewSeekBar != null)
            previewSeekBar.recycleBitmaps();
        filterCovers.saveCovers(coverView.getCovers(), CoverGroup.CoverCategory.FILTER);
        coverView.clearCovers();
        removeCallbacks(updateCoverRunnable);
    }

    /**
     * Runs for each play position. It advances the open filter's clock and moves the seek ball to
     * playMs / totalMs, so 2500 of 10000 gives 0.25.
     */
    @Override
    public final void onPlayTime(final int playMs) {
        if (videoView == null || videoView.getInputOperator() == null)
            return;
        if (funcFilter != null) {
            funcFilter.updateTime(videoView.getCurPlayMs());
        }
        final int totalMs = videoView.getInputOperator().getTotalMs();
        post(new Runnable() {
            @Override
            public final void run() {
                if (previewSeekBar != null) {
                    previewSeekBar.setSeekBarPosition(playMs * 1.f / totalMs);
                }
            }
        });
        // close the open filter range once playback reaches the end
        boolean reached = playMs + 200 >= totalMs;
        // Within 200 ms of the end counts as reached: with totalMs 10000, playMs 9800 is reached
        // and 9799 is not. pendingReached latches, so the end handling runs once until playback
        // falls back below the threshold.
        if (!reached && pendingReached) {
            pendingReached = false;
        }
        if (reached && !pendingReached) {
            if (funcFilter != null) {
                // An open range is closed at totalMs in both the filter and its helper, then
                // finishCoverRunnable extends the cover to the end.
                if (funcFilter.endTime == -1) {
                    funcFilter.setEndTime(totalMs);
                    currentHelper.endTime = totalMs;
                    removeCallbacks(updateCoverRunnable);
                    post(finishCoverRunnable);
                }
            }
            pendingReached = true;
        }
    }

    /**
     * Touching the seek bar pauses playback. A seek maps the ball position onto the trimmed
     * length, so startMs 2000, endMs 8000 and position 0.5 give 3000 ms. When the end is not after
     * the start, the full duration is used instead.
     */
    private PreViewSeekBar.ActionListener actionListener = new PreViewSeekBar.ActionListener() {
        @Override
        public final void onActionDown() {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        }

        @Override
        public final void onSeek(float position, boolean end) {
            if (videoView == null ||
                    videoView.getInputOperator() == null) {
                return;
            }
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            } else
                return;
            InputRes res = videoView.getInputOperator().getRes(0);
            if (res == null)
                return;
            long resDuration = res.endMs - res.startMs;
            if (resDuration <= 0) {
                resDuration = res.duration;
            }

            if (end) {
                videoView.seekTo((int) (resDuration * position), true);
            } else {
                videoView.seekTo((int) (resDuration * position), false);
            }
        }


    };

    /**
     * Position is a 0 to 1 fraction, the same scale onPlayTime uses.
     */
    public void setDefaultSeekBallPosition(float position) {
        if (previewSeekBar != null)
            previewSeekBar.setSeekBarPosition(position);
    }

    @Override
    public final void onBitmapsReady() {
        if (coverView != null)
            coverView.invalidate();
    }


    /**
     * Keeps the container for clearFilterState and replaces the view's covers with the stored
     * filter covers. The view is cleared first, so repeated calls do not stack duplicates.
     */
    public void setCoverContainer(FilterCovers container) {
        filterCovers = container;
        if (coverView != null) {

            coverView.clearCovers();

            // pick the stored covers of the filter category
            CoverGroup.CoverCategory category = CoverGroup.CoverCategory.FILTER;
            List<ColorCoverView.Cover> list = null;
            switch (category) {
                case MAGIC:
                    list = filterCovers.magicCovers;
                    break;
                case FILTER:
                    list = filterCovers.filterCovers;
                    break;
                case EFFECT:
                    list = filterCovers.effectCovers;
                    break;
                case STICKER:
                    list = new ArrayList<>(filterCovers.stickerCovers.size());
                    for (int i = 0; i < filterCovers.stickerCovers.size(); i++) {
                        list.add(filterCovers.stickerCovers.valueAt(i));
                    }
                    break;
                default:
                    break;
            }
            if (list == null)
                return;
            for (ColorCoverView.Cover cover : list) {
                coverView.addCover(cover);
            }

        }
    }

    /**
     * Set once the end threshold has been handled; cleared when playback moves back before it.
     */
    boolean pendingReached = false;
    /**
     * Repeats every 100 ms from a filter pick until onCoverRelease, the end of playback or
     * teardown removes it, each time stretching the cover end to the current play fraction. The
     * end only moves when that fraction is at or after the cover start, so a position before the
     * start leaves the cover unchanged.
     */
    private Runnable updateCoverRunnable = new Runnable() {
        @Override
        public final void run() {
            if (currentCover != null) {
                final float curPlay = videoView.getCurPlayMs() * 1.0f / videoView.getTotalTimeMs();

                if (currentCover.start <= curPlay) {
                    currentCover.end = curPlay;
                }
            }


            coverView.invalidate();
            FilterOpBar.this.postDelayed(this, 100);
        }
    };

    /**
     * Runs once when playback reaches the end. It pins the cover end to 1, the full timeline, if
     * the cover started at or before the current position.
     */
    private Runnable finishCoverRunnable = new Runnable() {
        @Override
        public final void run() {
            if (currentCover != null) {
                final float curPlay = videoView.getCurPlayMs() * 1.0f / videoView.getTotalTimeMs();

                if (currentCover.start <= curPlay) {
                    currentCover.end = 1f;
                }
            }

            if (coverView != null) {
                coverView.invalidate();
            }
            FilterOpBar.this.removeCallbacks(finishCoverRunnable);
        }
    };


    @Override
    public final void scrollToItem(int position) {
        if (filterList != null) {
            filterList.scrollToPosition(position + 1);
        }
    }

    /**
     * Each pick opens a new range: a fresh helper and TimeRangeFilter start at the current play
     * ms, the filter is added to the video, and playback starts. A random-colored cover then
     * begins at the play fraction with zero width, so 2500 of 10000 gives 0.25. The filter
     * background appears with the first cover.
     */
    @Override
    public final void onFilterSelected(FilterItem filter) {
        if (videoView == null || filter == null)
            return;

        final GPUFilterType type = filter.filterType;
        currentHelper = new FunctionFilterHelper(type);
        getContext();
        funcFilter = new TimeRangeFilter();
        currentHelper.funcType = 1;
        filterHelpers.add(currentHelper);

        int curPlay = videoView.getCurPlayMs();
        funcFilter.setStartTime(curPlay);
        currentHelper.startTime = curPlay;

        videoView.addFuncFilter(funcFilter);
        if (coverView.getCovers().size() == 0)
            videoView.setFilterBackVisibility(View.VISIBLE);
        if (!videoView.isPlaying())
            videoView.play();

        int color = getRandomColor();
        currentCover = new ColorCoverView.Cover(color);
        currentCover.start = videoView.getCurPlayMs() * 1.0f / videoView.getTotalTimeMs();
        currentCover.end = currentCover.start;

        if (coverView != null) {
            coverView.addCover(currentCover);
            coverView.invalidate();
        }
        post(updateCoverRunnable);
    }

    /**
     * Closes the range at the current play ms if it is still open, then stops the cover updates. A
     * cover that never grew is given a width of 0.02 of the timeline.
     */
    @Override
    public final void onCoverRelease() {
        if (coverView != null && currentCover != null &&
                currentCover.start == currentCover.end) {
            currentCover.end = currentCover.start + 0.02f;
            coverView.invalidate();
        }

        if (videoView != null && currentHelper != null) {
            int curPlay = videoView.getCurPlayMs();
            if (funcFilter != null) {
                if (funcFilter.endTime == -1) {
                    funcFilter.setEndTime(curPlay);
                    currentHelper.endTime = curPlay;
                }
            }
        }

        removeCallbacks(updateCoverRunnable);
        currentCover = null;
    }

    /**
     * Removes the newest filter, moves the newest cover to the removed list and drops the newest
     * helper, keeping the three in step. With no covers nothing is removed, and the filter
     * background hides once none remain.
     */
    @Override
    public final void undoCover() {
        if (videoView == null || coverView == null ||
                coverView.getCovers().size() <= 0)
            return;
        videoView.removeLastFilter();

        // move the newest cover to the removed list
        if (coverView.covers != null) {
            int size = coverView.covers.size();
            if (size > 0) {
                ColorCoverView.Cover last = coverView.covers.remove(size - 1);
                coverView.removedCovers.add(last);
            }
        }
        coverView.invalidate();

        if (filterHelpers.size() > 0)
            filterHelpers.remove(filterHelpers.size() - 1);

        if (coverView.getCovers().size() <= 0) {
            videoView.setFilterBackVisibility(View.GONE);
        }
    }

}
