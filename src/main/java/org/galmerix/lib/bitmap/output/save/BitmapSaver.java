/*
 * Queues each save on a lazily created single-thread executor, so writes run in call order, and
 * posts the outcome to the SaveListener through a main-looper Handler. write creates the parent
 * folders and compresses at quality 95, throwing an IOException when compress returns false. save
 * catches any exception from write and reports it through onSaveFailed. finish shuts the executor
 * down; tasks already queued still run, and the next save starts a new executor.
 */
package org.galmerix.lib.bitmap.output.save;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes bitmaps to files on a saving thread, one at a time, and answers on the main thread.
 * finish() releases the saving thread once the caller is done with the result.
 */
public final class BitmapSaver {
    /**
     * Accessed only inside the synchronized save and finish, so creation and shutdown are guarded
     * by the class lock.
     */
    private static ExecutorService worker;

    public static synchronized void save(final Bitmap bitmap, final String path, final Bitmap.CompressFormat format,
                                         final SaveListener listener) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    write(bitmap, path, format);
                } catch (Exception e) {
                    error = e;
                }
                // Copied to a final local so the posted Runnable can capture it.
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSaved(path, Uri.fromFile(new File(path)));
                        } else {
                            listener.onSaveFailed(failure);
                        }
                    }
                });
            }
        });
    }

    static void write(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws IOException {
        File file = new File(path);
        // The result is ignored; a folder that could not be created shows up as the stream's
        // exception on the next line.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 95, out)) {
                throw new IOException("cannot encode " + path);
            }
        } finally {
            out.close();
        }
    }

    public static synchronized void finish() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }
}
