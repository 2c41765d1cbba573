package kada.negativeimage.InvertImage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.galmerix.lib.bitmap.output.save.BitmapSaver;
import org.galmerix.lib.bitmap.output.save.SaveListener;

/**
 * Save callback that finishes BitmapSaver, asks the media scanner to index the saved file, then
 * forwards the result to the wrapped listener.
 */
final class MediaScanHelper$1 implements SaveListener {
    final SaveListener listener;
    final boolean scan;
    final Context context;
    final String path;
    MediaScanHelper$1(SaveListener listener, Context context, String path) {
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
