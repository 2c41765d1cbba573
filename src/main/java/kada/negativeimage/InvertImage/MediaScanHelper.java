package kada.negativeimage.InvertImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.galmerix.lib.bitmap.output.save.BitmapSaver;
import org.galmerix.lib.bitmap.output.save.SaveListener;

/**
 * The photo save path: BitmapSaver writes the file and ScanOnSaveListener finishes the saver, scans
 * the file and forwards the result. Being final it cannot be subclassed.
 */
public final class MediaScanHelper {

    public static void saveAndScan(Context context, Bitmap bitmap, String path, Bitmap.CompressFormat format,
                                   SaveListener listener) {
        BitmapSaver.save(bitmap, path, format, new ScanOnSaveListener(listener, context, path));
    }

    /**
     * Save callback that finishes BitmapSaver, asks the media scanner to index the saved file, then
     * forwards the result to the wrapped listener.
     */
    private static final class ScanOnSaveListener implements SaveListener {
        final SaveListener listener;
        final boolean scan;
        final Context context;
        final String path;
        ScanOnSaveListener(SaveListener listener, Context context, String path) {
            this.listener = listener;
            this.scan = true;
            this.context = context;
            this.path = path;
        }

        @Override
        public final void onSaved(final String path, Uri uri) {
            // finish() runs on both outcomes, even when there is no listener.
            BitmapSaver.finish();
            if (this.scan) {
                // The scan uses the path given to the constructor, not the one passed here, and runs
                // with or without a listener. onSaved is forwarded without waiting for the
                // asynchronous scan.
                MediaScannerConnection.scanFile(this.context,
                        new String[]{this.path}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public final void onScanCompleted(String scannedPath, Uri scannedUri) {
                            }
                        });
            }
            if (this.listener != null) {
                this.listener.onSaved(path, uri);
            }
        }

        @Override
        public final void onSaveFailed(Exception e) {
            BitmapSaver.finish();
            if (this.listener != null) {
                this.listener.onSaveFailed(e);
            }
        }
    }
}
