package kada.negativeimage.InvertImage.adjust;

import android.graphics.Bitmap;

import org.galmerix.lib.filter.listener.OnPostFilteredListener;
import org.galmerix.lib.resource.OnIconLoadedListener;

/** Keeps a preset's rendered thumbnail as its icon and passes it on. */
final class CurvePreset$1 implements OnPostFilteredListener {
    private final CurvePreset preset;
    private final OnIconLoadedListener callback;

    CurvePreset$1(CurvePreset preset, OnIconLoadedListener callback) {
        this.preset = preset;
        this.callback = callback;
    }

    @Override
    public void postFiltered(Bitmap bitmap) {
        if (bitmap != null) {
            preset.iconBitmap = bitmap;
            callback.onIconLoaded(bitmap);
        }
    }
}
