package kada.negativeimage.InvertImage.adjust;

import android.graphics.Bitmap;

/** What AdjustBar's owner does on confirm (with the filtered full image) and on cancel. */
public interface AdjustBarListener {
    void onConfirm(Bitmap bitmap);

    void onCancel();
}
