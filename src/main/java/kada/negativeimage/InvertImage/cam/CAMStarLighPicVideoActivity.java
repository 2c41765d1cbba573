package kada.negativeimage.InvertImage.cam;

import android.os.Bundle;

import kada.negativeimage.InvertImage.ShareActivity;

import org.galmerix.lib.filter.gpu.adjust.ContrastFilter;
import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.preference.PreferencesUtil;
import org.galmerix.lib.bitmap.BitmapLoader;
import org.photoeditor.libkiracamera.activity.TemplateKiraPreviewActivity;
import org.photoeditor.libkiracamera.filter.RecordTimeFilter;
import org.photoeditor.libkiracamera.util.BitmapHolder;

import java.util.ArrayList;

/**
 * A picture picked from the album: shown through the camera's filters (the time filters while
 * the camera's time toggle is on, overlay, tone, contrast) and saved like a camera picture.
 */
public class CAMStarLighPicVideoActivity extends TemplateKiraPreviewActivity {

    @Override
    public final Class getCameraActivityClass() {
        return CAMCameraActivity.class;
    }

    @Override
    public final Class getShareActivityClass() {
        return ShareActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Filtered once: a recreated screen finds the filtered picture in the holder.
        if (savedInstanceState == null) {
            FilterGroup group = new FilterGroup(new ArrayList<GPUImageFilter>());
            if (!"false".equals(PreferencesUtil.get(this, "times", "times"))) {
                group.addFilter(new RecordTimeFilter(this));
                group.addFilter(new CameraFilterListener(this));
            }
            OverlayFilter overlayFilter = new OverlayFilter();
            overlayFilter.setBitmap(BitmapLoader.load(getResources(), "zaos2.png"));
            group.addFilter(overlayFilter);
            group.addFilter(new ToneFilter(0.65f));
            group.addFilter(new ContrastFilter(0.45f));
            BitmapHolder.bitmap = group.filter(BitmapHolder.bitmap);
        }
        super.onCreate(savedInstanceState);
    }
}
