/*
 * Decodes an image from a content Uri on a new thread per call, then posts the result, or null on
 * any failure, to the listener through a main-looper Handler. Decoding makes two passes over the
 * Uri: a bounds pass to learn the size, then the real decode with a power-of-two sample size from
 * BitmapUtil.sampleSize.
 */
package org.galmerix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/** Decodes an image Uri on a worker thread, sub-sampled towards maxSize, and answers on the main thread. */
public final class AsyncBitmapLoader {

    public static void loadBitmap(final Context context, final Uri uri, final int maxSize, final OnBitmapLoadListener listener) {
        // Created on the calling thread but bound to the main looper, so the callback reaches the
        // UI thread whichever thread called.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, uri, maxSize);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }

    /** Decodes uri sub-sampled by powers of two while the longer side stays at least maxSize; null if unreadable. */
    public static Bitmap decode(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            // The longer side is passed for both axes, so sampling stops before the longer side
            // drops below maxSize; 4000x3000 with maxSize 1000 gives 4, a long side of 1000 px.
            int longSide = Math.max(opts.outWidth, opts.outHeight);
            opts.inSampleSize = BitmapUtil.sampleSize(longSide, longSide, maxSize, maxSize);
            opts.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
