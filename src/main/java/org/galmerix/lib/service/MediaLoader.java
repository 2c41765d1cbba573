/*
 * Each load call runs the MediaStore image query on a new thread and groups the file paths by
 * folder. It then posts the result to the main thread, where the listener is read only at
 * delivery.
 */
package org.galmerix.lib.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** Queries the MediaStore images off the main thread and hands the grouped result to its listener. */
public class MediaLoader {
    /**
     * Read only when the result arrives, so clearing it before then drops that result.
     */
    public OnMediaLoadedListener listener;
    private final Context context;
    private final MediaQueryOptions options;

    public MediaLoader(Context context, MediaQueryOptions options) {
        // Holding the application context means a running query does not keep an activity's
        // context.
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public void load() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaItemSets sets = query();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onMediaLoaded(sets);
                    }
                });
            }
        }).start();
    }

    /** The images grouped by bucket, or null when the store holds none. */
    private MediaItemSets query() {
        List<BMImageMediaItem> items = new ArrayList<>();
        // Only the file path column is read; rows whose path is null are skipped.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(options.contentUri, projection, null, null, options.sortOrder);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (cursor.getString(0) != null) items.add(new BMImageMediaItem(cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
        }
        // An empty result or a null cursor gives null rather than empty sets, so the listener must
        // handle null.
        return items.isEmpty() ? null : new MediaItemSets(items);
    }
}
