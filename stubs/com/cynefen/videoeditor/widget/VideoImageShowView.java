// Stand-in for the video engine's player view (a GL renderer that decodes, filters and draws the
// frames). It keeps the state the editor reads - play position, total, playing, filters, fit
// state, blur size - advances play time by the clock, and holds the filter "back" (undo) button.
package com.cynefen.videoeditor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cynefen.videoeditor.resouce.InputOperator;
import com.cynefen.videoeditor.source.ClipSource;

import org.cynefen.lib.filter.gpu.funcfilter.TimeRangeFilter;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

import kada.negativeimage.InvertImage.video.GroupFilterHelper;

public class VideoImageShowView extends FrameLayout {
    public interface PlayTimeListener {
        void onPlayTime(int playMs);
    }

    public interface BarCommonCallback {
        void undoCover();
    }

    public ClipSource clipSource;
    private final InputOperator inputOperator = new InputOperator();
    private final List<GPUImageFilter> filters = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView filterBack;
    private PlayTimeListener playTimeListener;
    private BarCommonCallback barCommonCallback;
    private boolean playing;
    private int positionMs;
    private long playStartClock;
    private int fitState;
    private int blurSize;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int now = getCurPlayMs();
            if (now >= getTotalTimeMs()) {
                pause();
            } else {
                handler.postDelayed(this, 40);
            }
            if (playTimeListener != null) {
                playTimeListener.onPlayTime(now);
            }
        }
    };

    public VideoImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        filterBack = new ImageView(context);
        filterBack.setImageResource(android.R.drawable.ic_menu_revert);
        filterBack.setVisibility(GONE);
        filterBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barCommonCallback != null) {
                    barCommonCallback.undoCover();
                }
            }
        });
        addView(filterBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public InputOperator getInputOperator() {
        return inputOperator;
    }

    public int getTotalTimeMs() {
        return inputOperator.getTotalMs();
    }

    public int getCurPlayMs() {
        if (!playing) {
            return positionMs;
        }
        return (int) Math.min(getTotalTimeMs(), positionMs + SystemClock.uptimeMillis() - playStartClock);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Starts from the beginning when the end was reached. */
    public void play() {
        if (playing) {
            return;
        }
        if (positionMs >= getTotalTimeMs()) {
            positionMs = 0;
        }
        playing = true;
        playStartClock = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void pause() {
        positionMs = getCurPlayMs();
        playing = false;
        handler.removeCallbacks(tick);
    }

    /** Moves the play position to ms (clamped to the total); the flag asks for an exact frame. */
    public void seekTo(int ms, boolean exact) {
        positionMs = Math.max(0, Math.min(ms, getTotalTimeMs()));
        playStartClock = SystemClock.uptimeMillis();
        if (playTimeListener != null) {
            playTimeListener.onPlayTime(positionMs);
        }
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    public void addFuncFilter(TimeRangeFilter filter) {
        filters.add(filter);
    }

    public void setGroupFilter(GroupFilterHelper helper) {
        filters.add(helper.filterGroup);
    }

    public void removeLastFilter() {
        if (!filters.isEmpty()) {
            filters.remove(filters.size() - 1);
        }
    }

    public void setPlayTimeListener(PlayTimeListener listener) {
        playTimeListener = listener;
    }

    public void setBarCommonCallback(BarCommonCallback callback) {
        barCommonCallback = callback;
    }

    public void setFilterBackVisibility(int visibility) {
        filterBack.setVisibility(visibility);
    }

    /** Nothing is drawn here, so the container size changes nothing. */
    public void setContainerWidthAndHeight(int size) {
    }

    public int getBlurSize() {
        return blurSize;
    }

    public void setBlurSize(int blurSize) {
        this.blurSize = blurSize;
    }

    public int getFitState() {
        return fitState;
    }

    public void setFitState(int fitState) {
        this.fitState = fitState;
    }

    /** Fits the frame into a w:h box (fit state 0); nothing is drawn here, so only the state changes. */
    public void fitRatio(int w, int h) {
        fitState = 0;
    }
}
