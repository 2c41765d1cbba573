package kada.negativeimage.InvertImage;

import android.content.Context;
import android.graphics.Bitmap;

import org.galmerix.lib.bitmap.output.save.BitmapSaver;
import org.galmerix.lib.bitmap.output.save.SaveListener;

/**
 * The photo save path: BitmapSaver writes the file and MediaScanHelper$1 finishes the saver, scans
 * the file and forwards the result. Being final it cannot be subclassed.
 */
public final class MediaScanHelper {

    public static void saveAndScan(Context context, Bitmap bitmap, String path, Bitmap.CompressFormat format,
                                   SaveListener listener) {
        BitmapSaver.save(bitmap, path, format, new MediaScanHelper$1(listener, context, path));
    }
}
