package org.galmerix.instafilter;

import android.graphics.Bitmap;

import org.galmerix.lib.filter.listener.OnFilterFinishListener;
import org.galmerix.lib.filter.listener.OnPostFilteredListener;

/** Forwards the executor's answer to the OnPostFilteredListener of FilterHelper's callers. */
public final class FilterHelper$2 implements OnFilterFinishListener {
    private final OnPostFilteredListener listener;

    public FilterHelper$2(OnPostFilteredListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFilterFinish(Bitmap bitmap) {
        listener.postFiltered(bitmap);
    }
}
