/*
 * Holds the settings used when saving a slideshow video: frame size, frame rate and storage paths
 * as static fields, plus one lazily built instance that checks the encoder type against the
 * device's codecs. getInstance uses double-checked locking on a volatile field, so only one
 * instance is built. Building that instance throws UnsupportedOperationException when no encoder
 * lists video/avc.
 */
package org.cynefen.slideshow.save;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Environment;

@SuppressWarnings("deprecation")
public final class CodecConfig {

    public static int videoWidth = 720;
    public static int videoHeight = 720;
    /**
     * Frames per second. computeFrameCount multiplies millisecond totals by it, so changing it
     * changes every frame count.
     */
    public static int frameRate = 25;

    public static final String storageDir = Environment.getExternalStorageDirectory().getPath();
    public static final String defaultOutputPath = storageDir + "/1Test_720x720_4.mp4";

    public static int maxDuration = 0;

    public static int maxProgress = 100;

    /**
     * Volatile so that a thread which sees a non-null instance outside the lock also sees its
     * fully constructed fields.
     */
    private static volatile CodecConfig instance = null;
    private static final Object instanceLock = new Object();

    public final String mimeType;
    public final String outputPath = defaultOutputPath;
    public final int bitrate = 4 * 1024 * 1024;
    public final int iFrameInterval = 1;

    private CodecConfig() {
        mimeType = findSupportedMimeType("video/avc");
    }

    /**
     * Scans every codec the device lists, skipping decoders, and returns the requested type as
     * soon as any encoder lists it; the match must equal the argument, so the result is the
     * argument itself. For example, a device whose only AVC entry is a decoder makes this throw.
     */
    private String findSupportedMimeType(String type) {
        int count = MediaCodecList.getCodecCount();
        String mimeType = null;

        for (int i = 0; i < count; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            for (String mime : info.getSupportedTypes()) {
                if (type.equals(mime)) {
                    mimeType = mime;
                    break;
                }
            }
        }

        if (mimeType == null) {
            throw new UnsupportedOperationException(String.format("Not support MIME: %s", type));
        }

        return mimeType;
    }

    public static CodecConfig getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new CodecConfig();
                }
            }
        }
        return instance;
    }
}
