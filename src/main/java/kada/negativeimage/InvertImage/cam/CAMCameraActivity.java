/*
 * Sets up the camera screen on top of TemplateKiraCameraActivity. It hides the option bar and
 * album button, adds a help tip, a time toggle saved in preferences and a taller exposure seek
 * bar, and points the preview, share and video screens at this package's activities. setupFilters
 * builds a GPU chain of the base filter, an optional record-time overlay with its listener, a
 * bitmap overlay, tone and contrast, and hands it to the CameraHelper. The toggle's state is
 * stored under "times": restoreSelection reads it on resume and after filter setup, and the click
 * handler writes it. The record callbacks drive the record-time filter's counters.
 */
package kada.negativeimage.InvertImage.cam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import kada.negativeimage.InvertImage.R;
import kada.negativeimage.InvertImage.ShareActivity;
import kada.negativeimage.InvertImage.SquarePhotoSelectorActivity;
import kada.negativeimage.InvertImage.ad.AdController;

import org.galmerix.lib.filter.gpu.adjust.ContrastFilter;
import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.preference.PreferencesUtil;
import org.galmerix.lib.bitmap.BitmapLoader;
import org.photoeditor.libkiracamera.activity.TemplateKiraCameraActivity;
import org.photoeditor.libkiracamera.camera.CameraHelper;
import org.photoeditor.libkiracamera.filter.RecordTimeFilter;
import org.photoeditor.libkiracamera.view.VerticalSeekBar;

public class CAMCameraActivity extends TemplateKiraCameraActivity {
    /**
     * Created in setupFilters and null before that, which is why the record callbacks and
     * restoreSelection check it first.
     */
    RecordTimeFilter recordTimeFilter;
    ContrastFilter contrastFilter;
    OverlayFilter overlayFilter;
    ToneFilter toneFilter;
    /**
     * Gates both the loading of the "back_ad_show" ad in onCreate and its display on back or
     * close.
     */
    boolean showBackAd = true;

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored time toggle every time the screen comes back to the front.
        restoreSelection();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final Class getPreviewActivityClass() {
        return CAMPreviewActivity.class;
    }


    @Override
    public final Class getVideoPreviewActivityClass() {
        return CAMVideoPreviewActivity.class;
    }

    @Override
    public final Class getShareActivityClass() {
        return ShareActivity.class;
    }

    @Override
    public final Class getVideoShareActivityClass() {
        return CAMVideoShareActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        optionView.setVisibility(View.GONE);
        // The help button shows one of two tips, picked at random.
        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random random = new Random();
                random.nextInt(2);
                // nextInt(2) returns 0 or 1, so each tip has about an even chance.
                if (random.nextInt(2) == 1) {
                    Toast.makeText(CAMCameraActivity.this, "LongPress the shutter to record", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CAMCameraActivity.this, "Landscape shooting is better", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Setting width and height to zero shrinks the album button so it takes no space.
        findViewById(R.id.ly_camera_bottombar_album).getLayoutParams().height = 0;
        findViewById(R.id.ly_camera_bottombar_album).getLayoutParams().width = 0;

        timeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selection and stores it as the string "true" or "false", then calls
                // resetFilters so the filters pick up the new choice.
                timeToggle.setSelected(!timeToggle.isSelected());
                PreferencesUtil.save(CAMCameraActivity.this, "times", "times", String.valueOf(timeToggle.isSelected()));
                resetFilters();
            }
        });

        final VerticalSeekBar seekExpos = (VerticalSeekBar) findViewById(org.photoeditor.libkiracamera.R.id.seekbar_expos);
        seekExpos.setAlpha(0.6f);
        FrameLayout seekBarContainer = (FrameLayout) findViewById(org.photoeditor.libkiracamera.R.id.ly_vseekbar);
        // The seek bar container gets 3/8 of the screen height, for example 720 px on a 1920 px
        // screen.
        int h = (int) (screenHeight * 3.0f / 8.0f);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) seekBarContainer.getLayoutParams();
        containerParams.height = h;
        seekBarContainer.setLayoutParams(containerParams);
        // The template's two listeners forward exposure changes from the seek bar to the camera.
        seekExpos.setOnSeekBarChangeListener(new TemplateKiraCameraActivity.ExposureSeekBarListener(this));
        seekExpos.setOnSeekBarChangeListener2(new TemplateKiraCameraActivity.ExposureSeekBarListener2(this));

        if (showBackAd) {
            // Loaded here under the same key that showBackAdIfEnabled later shows.
            AdController.getInstance(this).loadAd("back_ad_show", null);
        }
    }

    @Override
    public final String getFolderName() {
        return super.getFolderName();
    }


    @Override
    public final void openAlbum() {
        // Opens the photo selector with "function" set to 5, then finishes the camera so it is
        // dropped from the back stack.
        Intent intent = new Intent(this, SquarePhotoSelectorActivity.class);
        intent.putExtra("function", 5);
        startActivity(intent);
        finish();
    }

    @Override
    public final void setupFilters(CameraHelper cameraHelper) {
        // Removes the template's effectFilter if the parent added it, so it does not run next to
        // the filters below.
        super.setupFilters(cameraHelper);
        if (cameraHelper.containsFilter(effectFilter)) {
            cameraHelper.removeFilter(effectFilter);
        }
        overlayFilter = new OverlayFilter();
        overlayFilter.setBitmap(BitmapLoader.load(getResources(), "zaos2.png"));
        recordTimeFilter = new RecordTimeFilter(this);
        CameraFilterListener cameraFilterListener = new CameraFilterListener(this);

        // Each filter is registered with the helper on its own, and the same instances are also
        // placed in mergedFilter below.
        cameraHelper.addFilter(recordTimeFilter);
        cameraHelper.addFilter(cameraFilterListener);
        cameraHelper.addFilter(overlayFilter);
        // Tone strength 0.65 and contrast 0.45 are fixed.
        toneFilter = new ToneFilter(0.65f);
        cameraHelper.addFilter(toneFilter);
        contrastFilter = new ContrastFilter(0.45f);
        cameraHelper.addFilter(contrastFilter);

        // The time overlay is only part of the chain while the time toggle is selected
        FilterGroup mergedFilter = new FilterGroup(new ArrayList<GPUImageFilter>());
        mergedFilter.addFilter(baseFilter);
        if (timeToggle.isSelected()) {
            mergedFilter.addFilter(recordTimeFilter);
            mergedFilter.addFilter(cameraFilterListener);
        }
        mergedFilter.addFilter(overlayFilter);
        mergedFilter.addFilter(toneFilter);
        mergedFilter.addFilter(contrastFilter);

        // The merged chain drives the preview, while recordTimeFilter is handed over separately as
        // the record filter even when the time toggle is off.
        cameraHelper.groupFilter = mergedFilter;
        cameraHelper.recordFilter = recordTimeFilter;
        // Runs after recordTimeFilter exists so its time visibility matches the stored toggle.
        restoreSelection();
    }

    private void showBackAdIfEnabled() {
        if (showBackAd) {
            AdController.getInstance(this).showAd("back_ad_show");
        }
    }

    @Override
    public final void onCloseClick() {
        super.onCloseClick();
        showBackAdIfEnabled();
    }

    @Override
    public final void onBackClick() {
        super.onBackClick();
        showBackAdIfEnabled();
    }


    /**
     * Resets frameCount and takes startTime when recording begins, so the overlay's elapsed time
     * counts from zero.
     */
    @Override
    public final void onRecordStart() {
        if (recordTimeFilter != null) {
            recordTimeFilter.frameCount = 0;
            recordTimeFilter.isRecording = true;
            recordTimeFilter.startTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onRecordStop() {
        if (recordTimeFilter != null) {
            // Stopping clears frameCount and the recording flag but keeps startTime.
            recordTimeFilter.frameCount = 0;
            recordTimeFilter.isRecording = false;
        }
    }

    private void restoreSelection() {
        // A missing or empty value falls back to "true", so the time overlay is on at first run;
        // any stored value other than "true" turns it off.
        String isOpen = PreferencesUtil.get(this, "times", "times");
        if (TextUtils.isEmpty(isOpen)) {
            isOpen = "true";
        }
        boolean open = "true".equals(isOpen);
        timeToggle.setSelected(open);
        // recordTimeFilter is null until setupFilters runs, which calls this method again once it
        // exists.
        if (recordTimeFilter != null) {
            recordTimeFilter.setTimeVisible(open);
        }
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        super.onOrientationChanged(degrees);
    }
}
