/*
 * Loads thumbnails of image files on a two-thread pool, shrinking each by power-of-two sampling.
 * It keeps them in an LRU cache keyed by path and posts them to ImageViews on the main thread.
 * Each view's tag holds the path it last asked for, so a late result reaches a view only while
 * that view still waits for that path. release stops the pool, empties the cache and clears the
 * singleton, so the next getInstance builds a new manager.
 */
package org.galmerix.lib.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Decodes thumbnails of image files off the main thread, keeps them in a memory cache, shows them in ImageViews. */
public class ImageLoaderManager {
    private static ImageLoaderManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The 8 MiB limit counts pixel bytes because sizeOf reports getByteCount; a 400x300 ARGB_8888
     * thumbnail costs 480,000 bytes.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized ImageLoaderManager getInstance() {
        if (instance == null) instance = new ImageLoaderManager();
        return instance;
    }

    /** Shows the file's thumbnail (at least size px on its short side) in view; the view's tag marks the path it waits for. */
    public void displayThumbnail(final String path, final int size, final ImageView view) {
        view.setTag(path);
        Bitmap cached = cache.get(path);
        // When the path is not cached this sets null, which clears any image a reused view still
        // shows for an earlier path.
        view.setImageBitmap(cached);
        if (cached != null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, size);
                // A failed decode caches nothing and leaves the view blank, so the next display of
                // the path tries again.
                if (bitmap == null) return;
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        read(path, opts);
        int sample = 1;
        while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= size) sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return read(path, opts);
    }

    private static Bitmap read(String path, BitmapFactory.Options opts) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            // An unreadable file gives null here, which decode passes on to the check in
            // displayThumbnail.
            return null;
        }
    }

    /** Stops pending loads and frees the cached thumbnails. */
    public void release() {
        executor.shutdownNow();
        cache.evictAll();
        synchronized (ImageLoaderManager.class) {
            if (instance == this) instance = null;
        }
    }
}
