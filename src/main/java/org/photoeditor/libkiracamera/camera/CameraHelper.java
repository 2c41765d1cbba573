/*
 * Opens the back camera into an off-screen texture and turns every preview frame into a picture.
 * Each frame is converted from NV21 to ARGB and rotated by the sensor's mounting angle. It is then
 * filtered in place, kept as lastFrame, written to the video while recording, and passed to the
 * listener. The filter list, groupFilter and recordFilter are filled by the caller between
 * clearFilters and the next frame. open must come before frames or exposure changes. release also
 * ends any recording, so pausing the screen cannot leave the encoder open.
 */
package org.photoeditor.libkiracamera.camera;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.cynefen.lib.filter.gpu.encoder.VideoRenderer;
import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.photoeditor.libkiracamera.filter.RecordTimeFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the back camera: each NV21 preview frame becomes an upright ARGB bitmap, goes through the
 * filter chain and on to the listener; while recording it also goes to the video renderer.
 */
public class CameraHelper implements Camera.PreviewCallback {

    /**
     * Receives each filtered frame on the camera's callback thread.
     */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    /** The chain applied to each frame; while null, the added filters in the order added. */
    public FilterGroup groupFilter;
    /** Keeps the recording clock: recorded frames are stamped with the time it shows. */
    public RecordTimeFilter recordFilter;
    /** The newest filtered frame, null before the first. */
    public Bitmap lastFrame;

    /**
     * Applied in insertion order when no groupFilter is set.
     */
    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
    private final FrameListener listener;
    private Camera camera;
    private SurfaceTexture texture;
    private int width;
    private int height;
    /**
     * Degrees the sensor is mounted at, one of 0, 90, 180 or 270, which decides how frames are
     * turned.
     */
    private int orientation;

    private String recordPath;
    private long recordStart;
    /**
     * Non-null only while a recording runs; onPreviewFrame checks it before writing frames.
     */
    private VideoRenderer renderer;
    /**
     * Frames written so far; stopRecording keeps the file only if this is above zero.
     */
    private int recordedFrames;

    public CameraHelper(FrameListener listener) {
        this.listener = listener;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public void removeFilter(GPUImageFilter filter) {
        filters.remove(filter);
    }

    public boolean containsFilter(GPUImageFilter filter) {
        return filters.contains(filter);
    }

    public void clearFilters() {
        filters.clear();
        groupFilter = null;
        recordFilter = null;
    }

    /** Opens camera 0 and starts its preview off screen; false when it cannot be opened. */
    public boolean open() {
        try {
            camera = Camera.open(0);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            orientation = info.orientation;
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
            // The preview needs a target to start; the texture is never drawn, because frames come
            // through the preview callback.
            texture = new SurfaceTexture(10);
            camera.setPreviewTexture(texture);
            camera.setPreviewCallback(this);
            camera.startPreview();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing frees a camera that opened but failed later, so the next open can succeed.
            release();
            return false;
        }
    }

    public void release() {
        stopRecording();
        if (camera != null) {
            // The callback is cleared before the preview stops, so no frame arrives after the
            // camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    /** Sets the exposure compensation at fraction (0..1) of the camera's range. */
    public void setExposure(float fraction) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        int min = params.getMinExposureCompensation();
        int max = params.getMaxExposureCompensation();
        // Linear over the camera's range: with -12..12, 0.5 gives 0 and 0.25 gives -6.
        params.setExposureCompensation(Math.round(min + (max - min) * fraction));
        camera.setParameters(params);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Bitmap frame = toBitmap(data);
        (groupFilter != null ? groupFilter : new FilterGroup(filters)).apply(frame);
        lastFrame = frame;
        if (renderer != null) {
            record(frame);
        }
        listener.onFrame(frame);
    }

    /** NV21 to ARGB (BT.601), turned by the sensor's orientation so the picture stands upright. */
    private Bitmap toBitmap(byte[] nv21) {
        // A sensor at 90 or 270 degrees swaps the output's width and height.
        boolean turned = orientation == 90 || orientation == 270;
        int outW = turned ? height : width;
        int outH = turned ? width : height;
        int[] argb = new int[width * height];
        for (int j = 0; j < height; j++) {
            // The colour plane follows width*height luma bytes, and each pair of rows shares one
            // colour row. For a 640x480 frame, row 5 reads from 640*480 + 2*640.
            int uv = width * height + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = 1192 * Math.max(0, (nv21[j * width + i] & 0xff) - 16);
                // Neighbouring columns share one colour pair: i & ~1 picks the pair's start, with
                // V first and U after it, as NV21 orders them.
                int v = (nv21[uv + (i & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (i & ~1) + 1] & 0xff) - 128;
                // Each channel is clamped to 0..262143, an 18-bit range, and the shifts below keep
                // bits 10 to 17, its top eight bits.
                int r = Math.max(0, Math.min(262143, y + 1634 * v));
                int g = Math.max(0, Math.min(262143, y - 833 * v - 400 * u));
                int b = Math.max(0, Math.min(262143, y + 2066 * u));
                int x2 = i, y2 = j;
                // Maps sensor pixel (i, j) to its upright position. At 90 degrees in a 4x2 frame,
                // pixel (0,0) goes to (1,0), the top-right of the 2-wide output.
                if (orientation == 90) {
                    x2 = height - 1 - j;
                    y2 = i;
                } else if (orientation == 180) {
                    x2 = width - 1 - i;
                    y2 = height - 1 - j;
                } else if (orientation == 270) {
                    x2 = j;
                    y2 = width - 1 - i;
                }
                argb[y2 * outW + x2] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(argb, 0, outW, 0, 0, outW, outH);
        return bitmap;
    }

    /** The frames from now on are recorded into path. */
    public void startRecording(String path) {
        recordPath = path;
        recordStart = System.currentTimeMillis();
        recordedFrames = 0;
        renderer = new VideoRenderer(path);
        try {
            // If the renderer built a muxer it is started here, before any frame is written.
            renderer.prepareEncoder(null, 0, 0, 0, 0, false);
            if (renderer.hasMuxer()) {
                renderer.muxer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            renderer.release();
            renderer = null;
        }
    }

    /** Ends the recording; true when the file holds recorded frames, else it is deleted. */
    public boolean stopRecording() {
        // Safe to call when not recording: with renderer and recordPath null it returns false and
        // touches no file.
        boolean written = false;
        if (renderer != null) {
            try {
                renderer.finish();
                // A file counts as written only if finishing succeeded and at least one frame went
                // in.
                written = recordedFrames > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            renderer.release();
            renderer = null;
        }
        if (!written && recordPath != null) {
            new File(recordPath).delete();
        }
        recordPath = null;
        return written;
    }

    private void record(Bitmap frame) {
        // While the on-screen clock runs, its start time stamps the frames, so the video's timing
        // matches the shown time.
        long start = recordFilter != null && recordFilter.isRecording ? recordFilter.startTime : recordStart;
        try {
            // Milliseconds times 1000 gives microseconds: a frame 2.5 s in is stamped 2,500,000.
            renderer.writeFrame(frame, (System.currentTimeMillis() - start) * 1000);
            // Counted only after a successful write.
            recordedFrames++;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
