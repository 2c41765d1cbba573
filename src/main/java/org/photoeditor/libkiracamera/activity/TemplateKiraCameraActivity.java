/*
 * Runs the live camera screen on top of CameraHelper, which delivers each filtered frame to
 * onFrame for display. The shutter has two gestures: a click takes the newest filtered frame as
 * the picture, and a long press starts recording until the finger lifts. recordPath is the shared
 * flag for "recording now", read by the touch listener and by onPause. The camera is opened on
 * each resume and released on each pause, and the filter chain is rebuilt after each resume.
 * Subclasses supply the next screens, the album action and the record start and stop hooks, and
 * can add filters in setupFilters.
 */
package org.photoeditor.libkiracamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.photoeditor.libkiracamera.R;
import org.photoeditor.libkiracamera.camera.CameraHelper;
import org.photoeditor.libkiracamera.filter.DefaultImageFilter;
import org.photoeditor.libkiracamera.filter.EffectFilter;
import org.photoeditor.libkiracamera.util.BitmapHolder;
import org.photoeditor.libkiracamera.view.VerticalSeekBar;

import java.io.File;

/**
 * Live camera screen: shows each preview frame through the chain setupFilters builds. A tap on
 * the shutter takes the shown frame as the picture and opens the preview screen; a long press
 * records until released, then opens the video preview screen.
 */
public abstract class TemplateKiraCameraActivity extends Activity implements CameraHelper.FrameListener {
    protected View optionView;
    protected View timeToggle;
    protected int screenHeight;
    protected GPUImageFilter baseFilter;
    protected EffectFilter effectFilter;
    protected CameraHelper cameraHelper;
    private ImageView previewView;
    private View shutter;
    /**
     * Non-null exactly while a recording runs; it is set by startRecord and cleared by stopRecord
     * and onPause.
     */
    private String recordPath;
    /**
     * Device rotation snapped to 0, 90, 180 or 270, applied to taken pictures.
     */
    private int orientation;
    private OrientationEventListener orientationListener;

    public abstract Class getPreviewActivityClass();

    public abstract Class getVideoPreviewActivityClass();

    public abstract Class getShareActivityClass();

    public abstract Class getVideoShareActivityClass();

    public abstract void openAlbum();

    /**
     * Called before the recorder starts; onRecordStop is called after it stops, whether or not the
     * file was kept.
     */
    public abstract void onRecordStart();

    public abstract void onRecordStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kira_activity_camera);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        previewView = (ImageView) findViewById(R.id.iv_camera_preview);
        optionView = findViewById(R.id.ly_camera_option);
        timeToggle = findViewById(R.id.btn_camera_time);
        findViewById(R.id.btn_camera_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
        findViewById(R.id.ly_camera_bottombar_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        shutter = findViewById(R.id.btn_camera_shutter);
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        shutter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecord();
                return true;
            }
        });
        shutter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Returning false for other events lets the click and long-click listeners see
                // them. Consuming the release that ends a recording keeps the button's own
                // handling from receiving it.
                if (recordPath != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    stopRecord();
                    return true;
                }
                return false;
            }
        });
        cameraHelper = new CameraHelper(this);
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) {
                    // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 359 gives
                    // 404 / 90 = 4, then 4 % 4 = 0.
                    TemplateKiraCameraActivity.this.onOrientationChanged((degrees + 45) / 90 % 4 * 90);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        // Without a camera the screen cannot work, so it reports this and closes.
        if (!cameraHelper.open()) {
            Toast.makeText(this, R.string.kira_camera_unavailable, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Built once resuming is over, so a subclass's onResume has restored its toggles first.
        previewView.post(new Runnable() {
            @Override
            public void run() {
                resetFilters();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        // A recording cut off by leaving the screen is ended here without opening the preview.
        // cameraHelper.release then stops the recorder, and the file is deleted only if no frame
        // was written.
        if (recordPath != null) {
            recordPath = null;
            onRecordStop();
            shutter.setSelected(false);
        }
        cameraHelper.release();
    }

    /** Base and effect filters; subclasses add theirs after calling super. */
    public void setupFilters(CameraHelper cameraHelper) {
        baseFilter = new DefaultImageFilter();
        effectFilter = new EffectFilter(this);
        cameraHelper.addFilter(baseFilter);
        cameraHelper.addFilter(effectFilter);
    }

    public void resetFilters() {
        // clearFilters also drops groupFilter and recordFilter, so a subclass that uses them has
        // to set them again in its setupFilters.
        cameraHelper.clearFilters();
        setupFilters(cameraHelper);
    }

    @Override
    public void onFrame(Bitmap frame) {
        // open is called from onResume, so the camera delivers frames on the main thread, where
        // setting the image is allowed.
        previewView.setImageBitmap(frame);
    }

    /** The app's folder, named like the app under the pictures directory, holds the videos. */
    public String getFolderName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    public void onOrientationChanged(int degrees) {
        orientation = degrees;
    }

    public void onCloseClick() {
        finish();
    }

    public void onBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void takePicture() {
        // The frame already went through the filters, so the picture shows the effect that was on
        // screen.
        Bitmap picture = cameraHelper.lastFrame;
        if (picture == null) {
            return;
        }
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // A quarter turn swaps width and height, so a 640x480 frame at 90 degrees becomes
            // 480x640.
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        }
        // The picture is handed over through a static field; this screen then closes, and the
        // preview screen brings the camera back.
        BitmapHolder.bitmap = picture;
        startActivity(new Intent(this, getPreviewActivityClass()));
        finish();
    }

    private void startRecord() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getFolderName());
        dir.mkdirs();
        // The current time in milliseconds in the name keeps each recording in its own file.
        recordPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
        onRecordStart();
        cameraHelper.startRecording(recordPath);
        shutter.setSelected(true);
    }

    private void stopRecord() {
        // The path is copied and the field cleared before anything else, so a later release or
        // onPause does not stop the recording a second time.
        String path = recordPath;
        recordPath = null;
        boolean written = cameraHelper.stopRecording();
        onRecordStop();
        shutter.setSelected(false);
        // On failure the user stays on the camera; the empty file was already removed by
        // stopRecording.
        if (!written) {
            Toast.makeText(this, R.string.kira_record_failed, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, getVideoPreviewActivityClass());
        // The preview screen receives the file path as "uri" and the share screen's class as
        // "share_class".
        intent.putExtra("uri", path);
        intent.putExtra("share_class", getVideoShareActivityClass());
        startActivity(intent);
        finish();
    }

    /** Sets the camera's exposure compensation from the bar's position. */
    public static class ExposureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private final TemplateKiraCameraActivity activity;

        public ExposureSeekBarListener(TemplateKiraCameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The bar's position as a fraction of its maximum: progress 50 of 100 gives 0.5, the
            // middle of the camera's range.
            activity.cameraHelper.setExposure(progress / (float) seekBar.getMax());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** Shows the exposure bar fully while it is touched, then as it was. */
    public static class ExposureSeekBarListener2 implements VerticalSeekBar.OnSeekBarChangeListener2 {
        /**
         * The bar's alpha before the touch, restored when the touch ends.
         */
        private float alpha = 1f;

        public ExposureSeekBarListener2(TemplateKiraCameraActivity activity) {
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            alpha = seekBar.getAlpha();
            seekBar.setAlpha(1f);
        }

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            seekBar.setAlpha(alpha);
        }
    }
}
