package org.galmerix.lib.bitmap.output.save;

import android.net.Uri;

/** Outcome of SaveToSD.saveBitmap, on the main thread. */
public interface OnSaveListener {
    void onSaveDone(String result, Uri imgUri);

    void onSavingException(Exception e);
}
