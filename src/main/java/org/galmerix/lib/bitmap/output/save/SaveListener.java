package org.galmerix.lib.bitmap.output.save;

import android.net.Uri;

/** Outcome of BitmapSaver.save, on the main thread. */
public interface SaveListener {
    void onSaved(String path, Uri uri);

    void onSaveFailed(Exception e);
}
