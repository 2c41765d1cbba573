/*
 * Wraps another filter and runs it only while the time last passed to updateTime lies in the
 * range. The caller must push the time before each frame.
 */
package org.cynefen.lib.filter.gpu.funcfilter;

import android.graphics.Bitmap;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/** Applies its filter only while the play time is in [startTime, endTime]; endTime -1 is open. */
public class TimeRangeFilter extends GPUImageFilter {
    public int startTime;
    public int endTime = -1;
    private int curTime;
    private GPUImageFilter filter;

    public TimeRangeFilter() {
    }

    public TimeRangeFilter(GPUImageFilter filter, int startTime, int endTime) {
        this.filter = filter;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void updateTime(int timeMs) {
        curTime = timeMs;
    }

    @Override
    public void apply(Bitmap bitmap) {
        // Both bounds are inclusive: with 1000–3000, times 1000 and 3000 apply but 3001 does not.
        // Before any updateTime the time is 0, and without a wrapped filter nothing happens.
        if (filter != null && curTime >= startTime && (endTime == -1 || curTime <= endTime)) {
            filter.apply(bitmap);
        }
    }
}
